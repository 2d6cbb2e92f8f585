/*
 * Returns, by mode, the host activity's view model store (0), its default creation extras (1) or
 * its default provider factory (any other mode); requireActivity throws if the sheet is detached.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment

class TimerViewModelGetter(
    val fragment: MainTimerBottomSheetDialogFragment,
    val mode: Int
) : Function0<Any> {
    override fun invoke(): Any {
        return when (mode) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
