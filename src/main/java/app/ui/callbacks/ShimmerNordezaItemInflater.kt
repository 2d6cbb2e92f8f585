/*
 * Singleton factory that inflates the horizontal brainwave shimmer item binding wherever a
 * three-argument binding factory is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerHorizontalBrainwaveItemLayoutBinding

/** Inflates the horizontal nordeza shimmer item layout. */
object ShimmerNordezaItemInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> ShimmerHorizontalBrainwaveItemLayoutBinding {
    /**
     * Passes its arguments unchanged to the generated inflate.
     */
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean,
    ) = ShimmerHorizontalBrainwaveItemLayoutBinding.inflate(inflater, parent, attachToParent)
}
