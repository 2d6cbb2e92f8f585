/*
 * Wraps ShimmerApiMixCardviewBinding.inflate in a singleton Function3 so it can be passed as a
 * value; the view is added to container only when attachToRoot is true.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerApiMixCardviewBinding

object ShimmerApiMixCardviewInflater : Function3<LayoutInflater, ViewGroup?, Boolean, ShimmerApiMixCardviewBinding> {

    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ShimmerApiMixCardviewBinding = ShimmerApiMixCardviewBinding.inflate(inflater, container, attachToRoot)
}
