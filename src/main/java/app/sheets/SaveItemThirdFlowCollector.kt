/*
 * Suspends while copying each emission of the item view model's state into itemNames.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet

internal suspend fun collectSaveItemThird(sheet: SaveItemBottomSheet) {
    sheet.itemViewModel.value.state.collect { beats ->
        sheet.itemNames = beats
    }
}
