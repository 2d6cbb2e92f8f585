/*
 * Adapts CategoriesAdapterItemTitleBinding.inflate to a plain function type taking inflater,
 * optional parent and attach flag, so callers can pass it as a value.
 */
package app.ui.callbacks

import android.view.LayoutInflater
import android.view.ViewGroup
import com.project.rbxproject.databinding.CategoriesAdapterItemTitleBinding

class CategoriesAdapterItemTitleInflater : (LayoutInflater, ViewGroup?, Boolean) -> CategoriesAdapterItemTitleBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CategoriesAdapterItemTitleBinding =
        CategoriesAdapterItemTitleBinding.inflate(inflater, parent, attachToParent)

    companion object {
        // The class holds no state, so this one shared instance can serve every caller.
        val INFLATER = CategoriesAdapterItemTitleInflater()
    }
}
