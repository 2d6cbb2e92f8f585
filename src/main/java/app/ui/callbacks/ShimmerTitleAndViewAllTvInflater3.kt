/*
 * Lets callers that expect a (LayoutInflater, ViewGroup?, Boolean) function create the
 * title-and-view-all shimmer binding, with one shared object serving every caller.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding
import kotlin.jvm.functions.Function3

/**
 * The binding's static inflate as a three-argument function value.
 */
object ShimmerTitleAndViewAllTvInflater3 : Function3<LayoutInflater, ViewGroup?, Boolean, ShimmerTitleAndViewAllTvLayoutBinding> {
    override operator fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): ShimmerTitleAndViewAllTvLayoutBinding {
        // Arguments pass through in order: inflater, optional parent, then whether to attach to
        // that parent.
        return ShimmerTitleAndViewAllTvLayoutBinding.inflate(p1, p2, p3)
    }
}
