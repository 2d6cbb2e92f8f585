/*
 * Passes a clicked category to the categories fragment by name, without a leading "SOL" prefix;
 * names without that prefix pass through unchanged.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CategoriesFragment
import app.sound.model.Category
import kotlin.Unit
import kotlin.Function1

class CategoryClickListener(private val fragment: CategoriesFragment, private val variant: Int) : Function1<Category, Unit> {
    override fun invoke(category: Category) {
        fragment.onCategoryClicked(category.name.removePrefix("SOL"))
    }
}
