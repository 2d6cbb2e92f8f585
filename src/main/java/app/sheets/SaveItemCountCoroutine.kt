/*
 * Takes the size of the list for the sheet's current save kind (mix, session or item view model)
 * and stores it as pendingIndex. It then posts SaveItemRunnable mode 1 onto the first view, which
 * runs it afterwards.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet

class SaveItemCountCoroutine(private val sheet: SaveItemBottomSheet) {
    suspend fun run() {
        val count = when {
            sheet.isSavingMix ->
                (J8.c0_2.o(sheet.mixViewModel.value.mixes) as List<*>).size
            sheet.isSessionCreation ->
                (J8.c0_2.o(sheet.saveViewModel.value.dataStore) as List<*>).size
            else ->
                (J8.c0_2.o(sheet.itemViewModel.value.state) as List<*>).size
        }
        sheet.pendingIndex = count
        sheet.binding!!.first.post(SaveItemRunnable(sheet, 1))
    }
}
