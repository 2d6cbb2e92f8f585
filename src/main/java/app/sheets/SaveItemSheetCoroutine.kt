package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet

class SaveItemSheetCoroutine(private val sheet: SaveItemBottomSheet) {
    /**
     * viewLifecycleOwner throws if called while the sheet has no view.
     */
    suspend fun run() {
        // Runs the save-item block bound to the sheet's view lifecycle
        androidx.lifecycle.Y_2.i(
            sheet.viewLifecycleOwner,
            SaveItemLifecycleBlock(sheet, null),
        )
    }
}
