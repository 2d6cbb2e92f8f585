/*
 * Adapts the binding's generated inflate method to a function object with the same three
 * parameters, so it can be passed wherever an inflater of this shape is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerHorizontalBrainwaveItemLayoutBinding

object ShimmerNordezaInflater4 :
    (LayoutInflater, ViewGroup?, Boolean) -> ShimmerHorizontalBrainwaveItemLayoutBinding {
    override operator fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ShimmerHorizontalBrainwaveItemLayoutBinding =
        ShimmerHorizontalBrainwaveItemLayoutBinding.inflate(inflater, container, attachToRoot)
}
