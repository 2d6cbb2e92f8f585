/*
 * Supplies CreationExtras for creating a view model by resolving the lazy owner. An owner with a
 * default factory gives its default extras, or the fragment's when those are null. Any other owner
 * gets the fragment's extras. Both ownerKind branches resolve the owner in the same way.
 */
package app.ui.callbacks

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.project.rbxproject.ui.fragments.CustomBeatFragment

internal class ViewModelOwnerLambda(
    private val ownerKind: Int,
    private val fragment: CustomBeatFragment,
    private val ownerProducer: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    public override operator fun invoke(): CreationExtras {
        val owner: ViewModelStoreOwner
        when (ownerKind) {
            0 -> {
                owner = ownerProducer.value as ViewModelStoreOwner
            }
            else -> {
                owner = ownerProducer.value as ViewModelStoreOwner
            }
        }
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras ?: fragment.defaultViewModelCreationExtras
        } else {
            fragment.defaultViewModelCreationExtras
        }
    }
}
