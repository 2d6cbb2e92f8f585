/*
 * Wraps a NordezaDataObject as one beat-list row, printed as PreMade(beat=...).
 */
package adapters

import com.project.rbxproject.Data.NordezaDataObject

data class PreMadeItem(val beat: NordezaDataObject) : BeatListItem() {
    override fun toString(): String = "PreMade(beat=$beat)"
}
