/*
 * Wraps the generated binding's inflate call as a function of (inflater, parent, attachToParent).
 * A single stateless instance can then be passed wherever a binding factory of that shape is
 * expected.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding

internal object ShimmerTitleInflater : (LayoutInflater, ViewGroup?, Boolean) -> ShimmerTitleAndViewAllTvLayoutBinding {
    public override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ShimmerTitleAndViewAllTvLayoutBinding {
        return ShimmerTitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attachToParent)
    }
}
