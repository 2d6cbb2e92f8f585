/*
 * Binds a Category into a CardImageTextBinding through the fragment's bindCategoryItem extension,
 * which is run inside the fragment's scope. Any other binding type is skipped.
 */
package app.ui.callbacks

import app.sound.model.Category
import app.ui.binding.CardImageTextBinding
import com.project.rbxproject.ui.fragments.CategoriesFragment

/**
 * Binds category items for [CategoriesFragment].
 */
class CategoriesItemBinder(private val fragment: CategoriesFragment, private val kind: Int) : (androidx.viewbinding.ViewBinding, Category, Int) -> Unit {
    override fun invoke(binding: androidx.viewbinding.ViewBinding, item: Category, position: Int) {
        // Kind 0 and every other kind take the same path, so kind does not change the result.
        when (kind) {
            0 -> {
                if (binding is CardImageTextBinding) {
                    with(fragment) { binding.bindCategoryItem(item) }
                }
            }

            else -> {
                if (binding is CardImageTextBinding) {
                    with(fragment) { binding.bindCategoryItem(item) }
                }
            }
        }
    }
}
