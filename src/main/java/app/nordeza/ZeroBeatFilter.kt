/*
 * Predicate that is true only for items whose beatFrequency is exactly 0.0f.
 */
package app.nordeza

import com.project.rbxproject.Data.NordezaDataObject

public object ZeroBeatFilter : (NordezaDataObject) -> Boolean {
    public override fun invoke(obj: NordezaDataObject): Boolean = obj.beatFrequency == 0.0f
}
