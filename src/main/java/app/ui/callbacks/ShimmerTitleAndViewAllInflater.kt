/*
 * Provides the shimmer placeholder layout for a title with a view-all label as a single shared
 * function value that takes an inflater, an optional parent and an attach flag and returns this
 * binding.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding

/**
 * ShimmerTitleAndViewAllInflater — function reference to ShimmerTitleAndViewAllTvLayoutBinding.inflate.
 * Inflates ShimmerTitleAndViewAllTvLayoutBinding with (inflater, container, attachToRoot).
 */
object ShimmerTitleAndViewAllInflater :
    Function3<LayoutInflater, ViewGroup?, Boolean, ShimmerTitleAndViewAllTvLayoutBinding> {
    /**
     * The arguments pass through unchanged, so whether the view is attached is left to the
     * generated inflate call.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean,
    ): ShimmerTitleAndViewAllTvLayoutBinding =
        ShimmerTitleAndViewAllTvLayoutBinding.inflate(inflater, container, attachToRoot)
}
