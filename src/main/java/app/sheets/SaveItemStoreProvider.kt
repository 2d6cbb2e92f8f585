/*
 * Produces the view-model factory for a lazily resolved store owner. Invoking it forces that Lazy,
 * so the owner is resolved the first time a factory is requested. Both modes give the same result.
 */
package app.sheets

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet

class SaveItemStoreProvider(private val sheet: SaveItemBottomSheet, private val lazy: Lazy<ViewModelStoreOwner>, private val mode: Int) : () -> ViewModelProvider.Factory {
    // Uses the owner's factory when it has one, else the sheet's own
    override fun invoke(): ViewModelProvider.Factory = when (mode) {
        0 -> (lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: sheet.defaultViewModelProviderFactory
        else -> (lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: sheet.defaultViewModelProviderFactory
    }
}
