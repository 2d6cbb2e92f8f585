/*
 * Returns, by the index fixed at construction, the hosting activity's ViewModel store, default
 * creation extras or default factory, and the fragment itself for any other index; requireActivity
 * throws if the fragment is detached.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.BeatLibraryContainerFragment

class BeatLibraryContainerProvider(
    private val fragment: BeatLibraryContainerFragment,
    private val index: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
