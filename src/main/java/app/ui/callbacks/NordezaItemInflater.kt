/*
 * Adapts the generated binding's static inflate to a three-argument function value, passing the
 * inflater, the optional parent and the attach flag straight through.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.HorizontalBrainwaveItemLayoutBinding

object NordezaItemInflater : Function3<LayoutInflater, ViewGroup?, Boolean, HorizontalBrainwaveItemLayoutBinding> {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): HorizontalBrainwaveItemLayoutBinding = HorizontalBrainwaveItemLayoutBinding.inflate(inflater, parent, attachToParent)
}
