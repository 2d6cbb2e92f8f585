/*
 * A single shared object that lets the binding's inflate be passed where a three-argument inflate
 * function is expected. Each call inflates a new binding, attaching it to parent only when attach
 * is true.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.HorizontalBrainwaveItemLayoutBinding

/** Function form of HorizontalBrainwaveItemLayoutBinding.inflate(LayoutInflater, ViewGroup?, Boolean). */
internal object HorizontalNordezaInflater : (LayoutInflater, ViewGroup?, Boolean) -> HorizontalBrainwaveItemLayoutBinding {
    override fun invoke(
        inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean,
    ): HorizontalBrainwaveItemLayoutBinding =
        HorizontalBrainwaveItemLayoutBinding.inflate(inflater, parent, attach)
}
