/*
 * Returns the lazily obtained owner's ViewModelStore for even variants from 0 to 10. For other
 * variants it returns the owner's default CreationExtras, or CreationExtras.Empty when the owner
 * has no default factory.
 */
package app.ui.callbacks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal fun viewModelStoreProvider(
    variant: Int,
    viewModelLazy: Lazy<ViewModelStoreOwner>,
): Any {
    val provider = viewModelLazy.value
    return when (variant) {
        0, 2, 4, 6, 8, 10 -> provider.viewModelStore
        else -> (provider as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
