/*
 * Returns, by mode, the activity's view-model store, creation extras or provider factory. Modes 3
 * and above return the sheet itself.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet

class SaveItemSheetProvider(private val sheet: SaveItemBottomSheet, private val mode: Int) : () -> Any {
    override fun invoke(): Any = when (mode) {
        0 -> sheet.requireActivity().viewModelStore
        1 -> sheet.requireActivity().defaultViewModelCreationExtras
        2 -> sheet.requireActivity().defaultViewModelProviderFactory
        3 -> sheet
        else -> sheet
    }
}
