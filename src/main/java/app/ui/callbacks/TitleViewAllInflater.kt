/*
 * Function object that inflates the title-and-view-all layout through its generated binding,
 * passing the parent and attach flag unchanged.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding

object TitleViewAllInflater : (LayoutInflater, ViewGroup?, Boolean) -> TitleAndViewAllTvLayoutBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        TitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attach)
}
