/*
 * Wraps TitleAndViewAllTvLayoutBinding.inflate as a function value; its three arguments are the
 * inflater, an optional parent and whether to attach to that parent.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.TitleAndViewAllTvLayoutBinding

object TitleAndViewAllInflater5 : (LayoutInflater, ViewGroup?, Boolean) -> TitleAndViewAllTvLayoutBinding {
    override fun invoke(
        p1: LayoutInflater,
        p2: ViewGroup?,
        p3: Boolean,
    ): TitleAndViewAllTvLayoutBinding = TitleAndViewAllTvLayoutBinding.inflate(p1, p2, p3)
}
