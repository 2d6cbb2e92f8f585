package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomBeatFragment

/** Returns the host activity's view model store, default creation extras or default factory, or the fragment itself, picked by [tabIndex]. */
internal class CustomBeatStateProvider(
    private val fragment: CustomBeatFragment,
    private val tabIndex: Int
) : () -> Any {

    /**
     * Indexes 0 to 5 repeat store, extras, factory twice, so 5 gives the factory. Any index from 6
     * up, or negative, returns the fragment itself.
     */
    override fun invoke(): Any = when (tabIndex) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        3 -> fragment.requireActivity().viewModelStore
        4 -> fragment.requireActivity().defaultViewModelCreationExtras
        5 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> fragment
    }
}
