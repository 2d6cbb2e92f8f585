/*
 * Handles the save sheet's two buttons: mode 0 reads the title and checks it against the names
 * list that fits the sheet's current kind of save, submitting it only if validation passes; any
 * other mode hides the keyboard and calls l0.
 */
package app.sheets

import android.view.View
import android.widget.EditText
import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet

class SaveItemClickHandler(
    val sheet: SaveItemBottomSheet,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Leading and trailing spaces are removed before the title is validated and
                // submitted.
                val etMainTitle = (sheet.binding!!.first as EditText).text.toString().trim()
                when {
                    sheet.isSessionCreation && !sheet.isSavingMix -> {
                        val existingNames = sheet.mixNames.map { it.title }
                        if (sheet.validateTitle(etMainTitle, existingNames, sheet.name)) sheet.submitTitle(
                            etMainTitle
                        )
                    }

                    !sheet.isSavingMix && !sheet.isSessionCreation -> {
                        val existingNames =
                            sheet.itemNames.map { it.title }
                        if (sheet.validateTitle(etMainTitle, existingNames, sheet.name)) sheet.submitTitle(
                            etMainTitle
                        )
                    }

                    // Mix saves are checked against mixTitle values and the current mixName; when
                    // isSavingMix and isSessionCreation are both true, no branch matches and
                    // nothing is submitted.
                    sheet.isSavingMix && !sheet.isSessionCreation -> {
                        val existingNames =
                            sheet.existingNames.map { it.mixTitle }
                        if (sheet.validateTitle(etMainTitle, existingNames, sheet.mixName)) sheet.submitTitle(
                            etMainTitle
                        )
                    }
                }
            }
            else -> {
                sheet.hideKeyboard()
                sheet.l0()
            }
        }
    }
}
