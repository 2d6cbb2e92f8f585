package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment

/**
 * Branches 0, 3 and 6 return the activity's view-model store, 1, 4 and 7 its creation extras, and 2, 5 and 8 its factory; any other
 * value returns the fragment itself.
 */
class SessionCreationV2ViewModelGetter(
    private val branch: Int,
    private val fragment: SessionCreationV2Fragment,
) : () -> Any {

    override fun invoke(): Any = when (branch) {
        0 -> fragment.requireActivity().viewModelStore

        1 -> fragment.requireActivity().defaultViewModelCreationExtras

        2 -> fragment.requireActivity().defaultViewModelProviderFactory

        3 -> fragment.requireActivity().viewModelStore

        4 -> fragment.requireActivity().defaultViewModelCreationExtras

        5 -> fragment.requireActivity().defaultViewModelProviderFactory

        6 -> fragment.requireActivity().viewModelStore

        7 -> fragment.requireActivity().defaultViewModelCreationExtras

        8 -> fragment.requireActivity().defaultViewModelProviderFactory

        else -> fragment
    }
}
