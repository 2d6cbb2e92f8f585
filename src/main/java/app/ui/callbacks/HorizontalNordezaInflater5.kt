/*
 * A stateless singleton function that inflates the horizontal shimmer placeholder binding, passing
 * the inflater, the parent and the attach flag unchanged to the generated inflate method.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerHorizontalBrainwaveItemLayoutBinding

object HorizontalNordezaInflater5 : Function3<LayoutInflater, ViewGroup?, Boolean, ShimmerHorizontalBrainwaveItemLayoutBinding> {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ShimmerHorizontalBrainwaveItemLayoutBinding {
        return ShimmerHorizontalBrainwaveItemLayoutBinding.inflate(inflater, parent, attachToRoot)
    }
}
