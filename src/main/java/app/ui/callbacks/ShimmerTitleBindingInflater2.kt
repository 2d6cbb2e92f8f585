/*
 * Function object that passes its three arguments straight to
 * ShimmerTitleAndViewAllTvLayoutBinding.inflate. This lets it serve wherever a (LayoutInflater,
 * ViewGroup?, Boolean) binding factory is expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding

object ShimmerTitleBindingInflater2: (LayoutInflater, ViewGroup?, Boolean)->ShimmerTitleAndViewAllTvLayoutBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShimmerTitleAndViewAllTvLayoutBinding {
        return ShimmerTitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attachToParent)
    }

}
