/*
 * Suspends while copying each emission of the save view model's dataStore into mixNames.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet

internal suspend fun collectSaveItemOther(sheet: SaveItemBottomSheet) {
    sheet.saveViewModel.value.dataStore.collect { sessions ->
        sheet.mixNames = sessions
    }
}
