/*
 * Wraps the generated brainwave shimmer item binding's inflate call as a function of (inflater,
 * parent, attachToParent). A single stateless instance can then be passed wherever a binding
 * factory of that shape is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerVerticalBrainwaveItemLayoutBinding

internal object ShimmerVerticalNordezaInflater : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerVerticalBrainwaveItemLayoutBinding {
    public override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShimmerVerticalBrainwaveItemLayoutBinding {
        return ShimmerVerticalBrainwaveItemLayoutBinding.inflate(inflater, parent, attachToParent)
    }
}
