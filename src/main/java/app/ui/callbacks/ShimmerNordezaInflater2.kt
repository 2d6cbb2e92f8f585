/*
 * Inflates the shimmer placeholder binding for a horizontal nordeza item, forwarding the inflater,
 * optional parent and attach flag unchanged to the generated binding's inflate method.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerHorizontalBrainwaveItemLayoutBinding

/**
 * Inflates the shimmer placeholder of a horizontal nordeza item.
 */
class ShimmerNordezaInflater : Function3<LayoutInflater, ViewGroup?, Boolean, ShimmerHorizontalBrainwaveItemLayoutBinding> {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShimmerHorizontalBrainwaveItemLayoutBinding {
        return ShimmerHorizontalBrainwaveItemLayoutBinding.inflate(inflater, parent, attachToParent)
    }
}
