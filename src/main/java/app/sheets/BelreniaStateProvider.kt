/*
 * Each call to invoke returns one of the host activity's ViewModel objects: the store for kind 0,
 * the default creation extras for kind 1, and the default factory otherwise; requireActivity
 * throws if the fragment is detached.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment

class BelreniaStateProvider(private val fragment: BelreniaSoundBottomSheetDialogFragment, private val kind: Int) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
