/*
 * Supplies activity-scoped ViewModel inputs for MixFragment, chosen by the branch number.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixFragment

class MixFragmentStateProvider(private val fragment: MixFragment, private val branch: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Branches 0 and 3 give the activity's ViewModelStore, 1 and 4 the default factory, and 2,
        // 5 or any other number the creation extras.
        val __result: Any? = when (branch) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelProviderFactory
            2 -> fragment.requireActivity().defaultViewModelCreationExtras
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment.requireActivity().defaultViewModelCreationExtras
        }
        return __result
    }
}
