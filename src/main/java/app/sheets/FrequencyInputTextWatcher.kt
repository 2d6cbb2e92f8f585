/*
 * Checks frequency text as it is typed. It first deletes every decimal separator after the first,
 * then enables the submit button or disables and dims it based on sheet.isValidFrequency. Deleting
 * characters fires afterTextChanged again, and the isUpdating flag makes that nested call return
 * at once.
 */
package app.sheets

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.FrequencyInputBottomSheet

class FrequencyInputTextWatcher(val sheet: FrequencyInputBottomSheet) : TextWatcher {

    var isUpdating = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Not used
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Not used
    }

    override fun afterTextChanged(s: Editable?) {
        if (isUpdating || s == null) return

        // Check for multiple decimal points or commas
        val decimalCount = s.count { it == '.' || it == ',' }
        if (decimalCount > 1) {
            isUpdating = true
            // Keep only the first decimal separator
            var foundFirst = false
            var i = 0
            while (i < s.length) {
                if (s[i] == '.' || s[i] == ',') {
                    if (foundFirst) {
                        // i is not advanced after a delete because the next character shifts into
                        // position i. For example, "1.2,3" becomes "1.23".
                        s.delete(i, i + 1)
                    } else {
                        foundFirst = true
                        i++
                    }
                } else {
                    i++
                }
            }
            isUpdating = false
        }

        val input = s.toString().trim()

        // No validation needed for empty input
        if (input.isEmpty()) {
            // Empty input clears the error and enables the button, so submitting an empty field is
            // left to the sheet.
            sheet.binding!!.errorView.visibility = View.INVISIBLE
            sheet.binding!!.submitButton.isEnabled = true
            sheet.binding!!.submitButton.alpha = 1f
            return
        }

        // A comma is read as a decimal point, so "7,83" parses as 7.83.
        val value = input
            .replace(",", ".")
            .toFloatOrNull()

        // Unparsable text such as "." gives null and takes the same path as an out-of-range value:
        // error shown and button at half opacity.
        if (value == null || !sheet.isValidFrequency(value)) {
            sheet.showError()
            sheet.binding!!.submitButton.isEnabled = false
            sheet.binding!!.submitButton.alpha = 0.5f
        } else {
            sheet.binding!!.errorView.visibility = View.INVISIBLE
            sheet.binding!!.submitButton.isEnabled = true
            sheet.binding!!.submitButton.alpha = 1f
        }
    }
}
