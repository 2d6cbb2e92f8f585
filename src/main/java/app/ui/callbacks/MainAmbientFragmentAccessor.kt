/*
 * Returns one view-model piece of the host activity, picked by kind: the store for 0, the creation
 * extras for 1, and the provider factory for any other value.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MainAmbientFragment

class MainAmbientFragmentAccessor(
    private val fragment: MainAmbientFragment,
    private val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
