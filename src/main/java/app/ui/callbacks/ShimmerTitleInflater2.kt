/*
 * Singleton factory that inflates the title and view-all shimmer binding for callers that take a
 * three-argument binding factory.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding

/** Inflates the title and "view all" shimmer placeholder layout. */
object ShimmerTitleInflater2 : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerTitleAndViewAllTvLayoutBinding {
    /**
     * The arguments go straight to inflate.
     */
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ) = ShimmerTitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attachToParent)
}
