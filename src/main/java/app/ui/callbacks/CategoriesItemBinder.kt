package app.ui.callbacks

import app.sound.model.Category
import app.ui.binding.CardImageTextBinding
import com.project.rbxproject.ui.fragments.CategoriesFragment

/**
 * Binds category items for [CategoriesFragment].
 */
class CategoriesItemBinder(private val fragment: CategoriesFragment, private val kind: Int) : (e2.a_2, Category, Int) -> Unit {
    override fun invoke(binding: e2.a_2, item: Category, position: Int) {
        // Both kinds bind the same way. A binding that is not a CardImageTextBinding is ignored,
        // and position is never used.
        when (kind) {
            0 -> {
                if (binding is CardImageTextBinding) {
                    fragment.bindCategoryItem(binding, item)
                }
            }

            else -> {
                if (binding is CardImageTextBinding) {
                    fragment.bindCategoryItem(binding, item)
                }
            }
        }
    }
}
