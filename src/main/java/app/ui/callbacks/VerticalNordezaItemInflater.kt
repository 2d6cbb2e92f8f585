/*
 * Wraps the generated vertical brainwave item binding's inflate in a singleton function object.
 * The inflater, the optional parent and the attach flag are passed through unchanged.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.VerticalBrainwaveItemLayoutBinding

/** Inflates [VerticalBrainwaveItemLayoutBinding]. */
internal object VerticalNordezaItemInflater : (LayoutInflater, ViewGroup?, Boolean) -> VerticalBrainwaveItemLayoutBinding {
    override fun invoke(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean): VerticalBrainwaveItemLayoutBinding =
        VerticalBrainwaveItemLayoutBinding.inflate(inflater, container, attach)
}
