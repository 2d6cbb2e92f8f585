/*
 * Supplies activity-scoped ViewModel inputs for HomeFragment: the branch number picks the
 * activity's ViewModelStore, default provider factory or default creation extras.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment

class HomeFragmentStateProvider(private val fragment: HomeFragment, private val branch: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Within 0..10 the branch number modulo three chooses: 0, 3, 6 and 9 give the store, 1, 4,
        // 7 and 10 give the factory, 2, 5 and 8 give the extras; any other number gives the
        // extras.
        val __result: Any? = when (branch) {
            // requireActivity throws IllegalStateException if the fragment is not attached, so
            // invoke only while it is attached.
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelProviderFactory
            2 -> fragment.requireActivity().defaultViewModelCreationExtras
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelProviderFactory
            5 -> fragment.requireActivity().defaultViewModelCreationExtras
            6 -> fragment.requireActivity().viewModelStore
            7 -> fragment.requireActivity().defaultViewModelProviderFactory
            8 -> fragment.requireActivity().defaultViewModelCreationExtras
            9 -> fragment.requireActivity().viewModelStore
            10 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment.requireActivity().defaultViewModelCreationExtras
        }
        return __result
    }
}
