package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MusicSoundsFragment

/** Returns the host activity's view model store, default creation extras or default factory, picked by [tabIndex]. */
internal class MusicSoundsStateProvider(
    private val fragment: MusicSoundsFragment,
    private val tabIndex: Int,
) : () -> Any? {
    /**
     * The index cycles store, extras, factory. For example, 3 gives the store, and any index from
     * 5 up, or negative, gives the factory.
     */
    override fun invoke(): Any? {
        return when (tabIndex) {
            // This throws if the fragment is no longer attached to an activity.
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
