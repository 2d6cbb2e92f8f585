/*
 * Returns the hosting activity's ViewModel store, default creation extras or default factory,
 * cycling through the three in that order as the index rises. Indexes 0, 3 and 6 give the store,
 * 1, 4 and 7 give the extras, and 2, 5 and any other index give the factory. requireActivity
 * throws when the fragment is detached.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixesExploreFragment

class MixesExploreProvider(
    private val fragment: MixesExploreFragment,
    private val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            5 -> fragment.requireActivity().defaultViewModelProviderFactory
            6 -> fragment.requireActivity().viewModelStore
            7 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
