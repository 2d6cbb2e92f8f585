/*
 * Returns one view-model piece of the fragment's host activity, picked by kind: the store for 0,
 * the creation extras for 1, the provider factory for 2.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AddToThisSessionFragment

class AddToThisSessionAccessor(
    private val fragment: AddToThisSessionFragment,
    private val kind: Int
) : Function0<Any?> {

    /**
     * Kinds outside 0 to 2 return the fragment itself, not an requireActivity() result.
     */
    override fun invoke(): Any? = when (kind) {
        // requireActivity() throws when the fragment is not attached to an activity.
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> fragment
    }
}
