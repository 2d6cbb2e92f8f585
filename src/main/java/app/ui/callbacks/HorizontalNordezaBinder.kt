package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerHorizontalBrainwaveItemLayoutBinding

/**
 * Shared inflater for the horizontal nordeza shimmer row; the generated binding handles
 * attaching when attachToRoot is true.
 */
class HorizontalNordezaBinder : (LayoutInflater, ViewGroup, Boolean) -> ShimmerHorizontalBrainwaveItemLayoutBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup, attachToRoot: Boolean): ShimmerHorizontalBrainwaveItemLayoutBinding {
        return ShimmerHorizontalBrainwaveItemLayoutBinding.inflate(inflater, parent, attachToRoot)
    }

    companion object {
        val INSTANCE = HorizontalNordezaBinder()
    }
}
