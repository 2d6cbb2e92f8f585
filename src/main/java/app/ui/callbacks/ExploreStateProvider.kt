/*
 * Resolves, for a tab index, one part of the host activity's view model setup: its store, its
 * default creation extras or its default factory.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment

/** Returns the host activity's view model store, default creation extras or default factory, picked by [tabIndex]. */
internal class ExploreStateProvider(
    private val fragment: ExploreFragment,
    private val tabIndex: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        // For indices 0 to 11 the choice repeats every three: remainder 0 gives the store, 1 the
        // extras and 2 the factory, so index 7 yields the creation extras. Any other index,
        // negatives included, falls through to the factory. Every call reads the activity again,
        // and requireActivity throws if the fragment is not attached.
        return when (tabIndex) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            5 -> fragment.requireActivity().defaultViewModelProviderFactory
            6 -> fragment.requireActivity().viewModelStore
            7 -> fragment.requireActivity().defaultViewModelCreationExtras
            8 -> fragment.requireActivity().defaultViewModelProviderFactory
            9 -> fragment.requireActivity().viewModelStore
            10 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
