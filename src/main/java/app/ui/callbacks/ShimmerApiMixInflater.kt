/*
 * Wraps ShimmerApiMixCardviewBinding.inflate as a function value, so a caller that supplies an
 * inflater, an optional parent and an attach flag gets the shimmer card binding.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerApiMixCardviewBinding

object ShimmerApiMixInflater : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerApiMixCardviewBinding {
    override fun invoke(
        p1: LayoutInflater,
        p2: ViewGroup?,
        p3: Boolean,
    ): ShimmerApiMixCardviewBinding = ShimmerApiMixCardviewBinding.inflate(p1, p2, p3)
}
