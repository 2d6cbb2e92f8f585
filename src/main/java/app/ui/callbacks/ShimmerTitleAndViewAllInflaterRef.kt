/*
 * Singleton function object that inflates the shimmer title-and-view-all layout binding, usable
 * wherever a (LayoutInflater, ViewGroup?, Boolean) inflate function is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding

internal object ShimmerTitleAndViewAllInflaterRef : (
        LayoutInflater,
        ViewGroup?,
        Boolean,
) -> ShimmerTitleAndViewAllTvLayoutBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ): ShimmerTitleAndViewAllTvLayoutBinding {
        // Arguments pass through unchanged to the generated inflate.
        return ShimmerTitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attachToParent)
    }
}
