/*
 * Supplies a ViewModel factory for a categories fragment. The first call resolves the lazy store
 * owner, and later calls reuse it. The owner's factory is used only when the owner implements
 * HasDefaultViewModelProviderFactory.
 */
package app.ui.callbacks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import com.project.rbxproject.ui.fragments.CategoriesFragment
import kotlin.Lazy

class CategoriesViewModelGetter(
    private val fragment: CategoriesFragment,
    private val lazy: Lazy<ViewModelStoreOwner>,
    private val index: Int
) : () -> Any {
    override fun invoke(): Any {
        // Prefer the owner's factory, falling back to the fragment's own
        return when (index) {
            // Both branches run the same code, so index has no effect on the result.
            0 -> {
                val value = lazy.value as? HasDefaultViewModelProviderFactory
                value?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            }
            else -> {
                val value = lazy.value as? HasDefaultViewModelProviderFactory
                value?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            }
        }
    }
}
