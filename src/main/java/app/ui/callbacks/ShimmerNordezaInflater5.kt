/*
 * Wraps the horizontal shimmer brainwave item binding's inflate call as a function value, so it
 * can be passed wherever a layout-inflating function is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerHorizontalBrainwaveItemLayoutBinding

object ShimmerNordezaInflater5 : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerHorizontalBrainwaveItemLayoutBinding {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): ShimmerHorizontalBrainwaveItemLayoutBinding = ShimmerHorizontalBrainwaveItemLayoutBinding.inflate(p1, p2, p3)
}
