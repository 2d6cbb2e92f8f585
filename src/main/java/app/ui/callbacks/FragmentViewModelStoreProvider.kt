/*
 * Supplies the ViewModelProvider.Factory for a view model whose store owner is resolved lazily.
 * Asking for the factory forces the lazy owner. If that owner offers a default factory, that
 * factory is returned; otherwise the custom creation fragment's own default factory is used.
 * Variants 0, 2 and all others run identical code, so the variant never changes the result.
 */
package app.ui.callbacks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy as LazyValue
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class FragmentViewModelStoreProvider(private val fragment: CustomCreationFragment, private val storeProvider: LazyValue<ViewModelStoreOwner>, private val variant: Int) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    /**
     * Reading storeProvider.value runs the lazy initializer on the first call, and later calls
     * reuse the same owner.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return when (variant) {
            0 -> {
                (storeProvider.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            }
            2 -> {
                (storeProvider.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            }
            else -> {
                (storeProvider.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            }
        }
    }
}
