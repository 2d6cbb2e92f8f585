/*
 * Holds the shimmer layout binding's inflate as a function value that takes an inflater, an
 * optional parent and an attach-to-parent flag.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerHorizontalBrainwaveItemLayoutBinding

internal val ShimmerNordezaInflater: (
    LayoutInflater, ViewGroup?, Boolean,
) -> ShimmerHorizontalBrainwaveItemLayoutBinding =
    ShimmerHorizontalBrainwaveItemLayoutBinding::inflate
