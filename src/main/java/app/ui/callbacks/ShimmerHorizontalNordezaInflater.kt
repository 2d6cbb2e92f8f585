/*
 * Holds ShimmerHorizontalBrainwaveItemLayoutBinding's inflate method as a function value taking an
 * inflater, an optional parent and an attach flag.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerHorizontalBrainwaveItemLayoutBinding

val ShimmerHorizontalNordezaInflater:
    (LayoutInflater, ViewGroup?, Boolean) -> ShimmerHorizontalBrainwaveItemLayoutBinding =
    ShimmerHorizontalBrainwaveItemLayoutBinding::inflate
