/*
 * Each call returns either a ViewModel store, default creation extras or default factory taken
 * from the fragment's host activity, or the fragment itself. Calls that read the activity throw if
 * the fragment is not attached at that moment.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomSessionFragment
import kotlin.jvm.internal.Lambda

/**
 * id selects the value returned. Ids 0..5 read from fragment.requireActivity(), and any other id returns the
 * fragment itself.
 */
public class CustomSessionProvider(
    private val fragment: CustomSessionFragment,
    private val id: Int
) : Lambda<Any?>(0), () -> Any? {
    public override fun invoke(): Any? {
        // Ids 3, 4 and 5 return the same values as ids 0, 1 and 2.
        when (id) {
            0 -> return fragment.requireActivity().viewModelStore
            1 -> return fragment.requireActivity().defaultViewModelCreationExtras
            2 -> return fragment.requireActivity().defaultViewModelProviderFactory
            3 -> return fragment.requireActivity().viewModelStore
            4 -> return fragment.requireActivity().defaultViewModelCreationExtras
            5 -> return fragment.requireActivity().defaultViewModelProviderFactory
            else -> return fragment
        }
    }
}
