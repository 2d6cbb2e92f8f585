/*
 * Wraps `ShimmerTitleAndViewAllTvLayoutBinding.inflate` as a single shared function object taking
 * the inflater, an optional parent and the attach-to-parent flag, so the inflation step can be
 * passed as a value.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding
import kotlin.jvm.functions.Function3 as TriFunction

object ShimmerTitleAndViewAllTvInflater :
    TriFunction<LayoutInflater, ViewGroup?, Boolean, ShimmerTitleAndViewAllTvLayoutBinding> {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): ShimmerTitleAndViewAllTvLayoutBinding =
        ShimmerTitleAndViewAllTvLayoutBinding.inflate(p1, p2, p3)
}
