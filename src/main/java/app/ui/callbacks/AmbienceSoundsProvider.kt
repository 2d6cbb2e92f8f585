/*
 * Returns one of the host activity's ViewModel pieces, chosen by the index fixed at construction.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

class AmbienceSoundsProvider(
    private val fragment: AmbienceSoundsFragment,
    private val index: Int
) : () -> Any? {

    override fun invoke(): Any? {
        // Indices 0 and 3 give the store, 1 and 4 the creation extras, and any other value the
        // default factory.
        return when (index) {
            0, 3 -> fragment.requireActivity().viewModelStore
            1, 4 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
