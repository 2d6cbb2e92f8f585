/*
 * Wraps the generated binding's inflate in a function object, so callers can pass it wherever an
 * inflater function is expected. The companion holds one shared instance, which is enough because
 * the class keeps no state.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding

class ShimmerTitleAndViewAllTvInflater2 :
    (LayoutInflater, ViewGroup?, Boolean) -> ShimmerTitleAndViewAllTvLayoutBinding {

    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): ShimmerTitleAndViewAllTvLayoutBinding =
        ShimmerTitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attachToParent)

    companion object {
        val instance: (LayoutInflater, ViewGroup?, Boolean) -> ShimmerTitleAndViewAllTvLayoutBinding =
            ShimmerTitleAndViewAllTvInflater2()
    }
}
