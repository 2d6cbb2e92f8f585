/*
 * Exposes the generated title-and-view-all binding's inflate as a singleton function object. It
 * can be passed wherever a function of inflater, parent and attach flag is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding

/** Inflates [TitleAndViewAllTvLayoutBinding]. */
internal object TitleAndViewAllTvInflater7 : (LayoutInflater, ViewGroup?, Boolean) -> TitleAndViewAllTvLayoutBinding {
    override fun invoke(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean): TitleAndViewAllTvLayoutBinding =
        TitleAndViewAllTvLayoutBinding.inflate(inflater, container, attach)
}
