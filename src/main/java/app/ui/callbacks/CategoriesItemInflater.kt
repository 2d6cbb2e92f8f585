/*
 * Exposes the categories item binding's inflate call as a plain function value, passing the
 * inflater, optional parent and attach flag through unchanged.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.CategoriesFragmentItemLayoutBinding

object CategoriesItemInflater : (LayoutInflater, ViewGroup?, Boolean) -> CategoriesFragmentItemLayoutBinding {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): CategoriesFragmentItemLayoutBinding = CategoriesFragmentItemLayoutBinding.inflate(p1, p2, p3)
}
