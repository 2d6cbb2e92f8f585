/*
 * Wraps the generated binding's inflate as one shared three-argument function object. It fits
 * wherever a (LayoutInflater, ViewGroup?, Boolean) binding factory is expected, and p3 passes
 * through unchanged as the attach-to-parent flag.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding

/**
 * Instances of this class are Functions that delegate to
 * [ShimmerTitleAndViewAllTvLayoutBinding.inflate].
 */
object ShimmerTitleInflater3 :
    (LayoutInflater, ViewGroup?, Boolean) -> ShimmerTitleAndViewAllTvLayoutBinding {

    override fun invoke(
        p1: LayoutInflater,
        p2: ViewGroup?,
        p3: Boolean
    ): ShimmerTitleAndViewAllTvLayoutBinding =
        ShimmerTitleAndViewAllTvLayoutBinding.inflate(p1, p2, p3)
}
