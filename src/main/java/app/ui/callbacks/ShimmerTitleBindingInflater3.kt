/*
 * Exposes the generated inflate method of the shimmer title layout binding as a singleton
 * (inflater, parent, attachToParent) function; the typealias names that function type.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding
import kotlin.jvm.functions.Function3

internal typealias ShimmerTitleBindingInflater = Function3<LayoutInflater, ViewGroup?, Boolean, ShimmerTitleAndViewAllTvLayoutBinding>

object ShimmerTitleBindingInflater3 : ShimmerTitleBindingInflater {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean) = ShimmerTitleAndViewAllTvLayoutBinding.inflate(p1, p2, p3)
}
