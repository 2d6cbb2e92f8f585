package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

class SessionBeatSearchSupplier(
    private val fragment: SessionBeatSearchFragment,
    private val kind: Int
) : () -> Any? {

    /**
     * Kinds 0 to 2 read a value from fragment.requireActivity(). Any other kind returns the fragment itself.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
