/*
 * Adapts ShimmerTitleAndViewAllTvLayoutBinding.inflate to a plain function type taking inflater,
 * optional parent and attach flag, so callers can pass it as a value.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding

class ShimmerTitleAndViewAllInflater2 : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerTitleAndViewAllTvLayoutBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShimmerTitleAndViewAllTvLayoutBinding =
        ShimmerTitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attachToParent)

    companion object {
        // The class holds no state, so this one shared instance can serve every caller.
        val INFLATER = ShimmerTitleAndViewAllInflater2()
    }
}
