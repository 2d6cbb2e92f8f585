/*
 * Inflates the horizontal brainwave item binding, passing inflater, optional parent and attach
 * flag straight through, as a reusable three-argument function object.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.HorizontalBrainwaveItemLayoutBinding

object NordezaItemInflater2 : (LayoutInflater, ViewGroup?, Boolean) -> HorizontalBrainwaveItemLayoutBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HorizontalBrainwaveItemLayoutBinding {
        return HorizontalBrainwaveItemLayoutBinding.inflate(inflater, parent, attachToParent)
    }
}
