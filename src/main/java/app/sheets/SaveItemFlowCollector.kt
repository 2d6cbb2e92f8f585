/*
 * Suspends while copying each emission of the mixes flow into the sheet's existingNames.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet

internal suspend fun collectSaveItemFlow(sheet: SaveItemBottomSheet) {
    sheet.mixViewModel.value.mixes.collect { mixes ->
        sheet.existingNames = mixes
    }
}
