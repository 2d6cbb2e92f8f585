/*
 * Singleton Function3 around ShimmerTitleAndViewAllTvLayoutBinding.inflate, so the inflater can be
 * passed as a value; a null container means the view is never attached and only the binding comes
 * back.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding

object ShimmerTitleAndViewAllTvInflater4 : Function3<LayoutInflater, ViewGroup?, Boolean, ShimmerTitleAndViewAllTvLayoutBinding> {

    override fun invoke(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ShimmerTitleAndViewAllTvLayoutBinding =
        ShimmerTitleAndViewAllTvLayoutBinding.inflate(inflater, container, attachToRoot)
}
