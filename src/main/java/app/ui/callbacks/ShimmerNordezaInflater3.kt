/*
 * Function object that inflates the shimmer horizontal brainwave item layout through its generated
 * binding, passing the parent and attach flag unchanged.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerHorizontalBrainwaveItemLayoutBinding

object ShimmerNordezaInflater3 : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerHorizontalBrainwaveItemLayoutBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        ShimmerHorizontalBrainwaveItemLayoutBinding.inflate(inflater, parent, attach)
}
