/*
 * Function object that inflates the shimmer API mix card layout through its generated binding,
 * passing the parent and attach flag straight through.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerApiMixCardviewBinding

object ShimmerMixCardInflater : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerApiMixCardviewBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
        ShimmerApiMixCardviewBinding.inflate(inflater, parent, attach)
}
