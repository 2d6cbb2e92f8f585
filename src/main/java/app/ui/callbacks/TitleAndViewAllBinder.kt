/*
 * Adapts the inflate method of the title and view-all shimmer binding to an (inflater, parent,
 * attach) function value. INSTANCE gives callers one shared object that keeps no state.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.ShimmerTitleAndViewAllTvLayoutBinding

class TitleAndViewAllBinder : (LayoutInflater, ViewGroup, Boolean) -> ShimmerTitleAndViewAllTvLayoutBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): ShimmerTitleAndViewAllTvLayoutBinding {
        return ShimmerTitleAndViewAllTvLayoutBinding.inflate(inflater, parent, attachToParent)
    }

    companion object {
        val INSTANCE = TitleAndViewAllBinder()
    }
}
