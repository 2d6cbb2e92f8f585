/*
 * Keeps the horizontal brainwave item binding's inflate function as a function value for inflating
 * that item layout.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.HorizontalBrainwaveItemLayoutBinding

object HorizontalNordezaItemBinder {

    val BINDING_INFLATER: (LayoutInflater, ViewGroup?, Boolean) -> HorizontalBrainwaveItemLayoutBinding =
        HorizontalBrainwaveItemLayoutBinding::inflate
}
