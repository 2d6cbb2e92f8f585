/*
 * Provides the shimmer placeholder layout for a horizontal brainwave item as a single shared
 * function value, so any code that takes an inflater, an optional parent and an attach flag can
 * build this binding.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerHorizontalBrainwaveItemLayoutBinding

/**
 * ShimmerHorizontalNordezaInflater2 — function reference to ShimmerHorizontalBrainwaveItemLayoutBinding.inflate.
 * Inflates ShimmerHorizontalBrainwaveItemLayoutBinding with (inflater, container, attachToRoot).
 */
object ShimmerHorizontalNordezaInflater2 :
    Function3<LayoutInflater, ViewGroup?, Boolean, ShimmerHorizontalBrainwaveItemLayoutBinding> {
    /**
     * Passes all three arguments through unchanged and returns a new binding on each call.
     */
    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean,
    ): ShimmerHorizontalBrainwaveItemLayoutBinding =
        ShimmerHorizontalBrainwaveItemLayoutBinding.inflate(inflater, container, attachToRoot)
}
