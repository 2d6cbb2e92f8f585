package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment

/** Returns the host activity's view model store, default creation extras or default factory, or the fragment itself, picked by [tabIndex]. */
internal class SearchBeatLibraryStateProvider(
    private val fragment: SearchBeatLibraryFragment,
    private val tabIndex: Int
) : () -> Any {

    /**
     * Indexes 0 to 2 give the activity's store, extras and factory. Any other index, including
     * negatives, returns the fragment itself.
     */
    override fun invoke(): Any = when (tabIndex) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> fragment
    }
}
