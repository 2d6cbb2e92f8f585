/*
 * Returns one of four values, chosen by kind: the hosting activity's view model store, its default
 * creation extras, its default provider factory, or the fragment itself. Kinds 0 and 3 give the
 * same value, as do 1 and 4, and 2 and 5. Kinds 6 and 7, and any other value, return the fragment.
 * requireActivity throws when the fragment is detached.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomCreationFragment
import kotlin.jvm.internal.Lambda

/**
 * Supplies a value for [CustomCreationFragment] selected by [kind].
 */
class CustomCreationProvider(private val fragment: CustomCreationFragment, private val kind: Int) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            5 -> fragment.requireActivity().defaultViewModelProviderFactory
            6 -> fragment
            7 -> fragment
            else -> fragment
        }
    }
}
