/*
 * Exposes HorizontalBrainwaveItemLayoutBinding.inflate as a function value with the same
 * three-argument inflater shape.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.HorizontalBrainwaveItemLayoutBinding

val HORIZONTAL_NORDEZA_INFLATER: (LayoutInflater, ViewGroup?, Boolean) -> HorizontalBrainwaveItemLayoutBinding = HorizontalBrainwaveItemLayoutBinding::inflate
