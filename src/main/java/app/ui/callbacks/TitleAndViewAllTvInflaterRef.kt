/*
 * Singleton function object for inflating the title-and-view-all layout binding, passing inflater,
 * parent and attach flag straight to its generated inflate method.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding

internal object TitleAndViewAllTvInflaterRef : (
        LayoutInflater,
        ViewGroup?,
        Boolean,
) -> TitleAndViewAllTvLayoutBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TitleAndViewAllTvLayoutBinding {
        return TitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attachToParent)
    }
}
