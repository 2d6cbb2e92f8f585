/*
 * Syncs typed hours (mode 0) or minutes (other modes) into the matching picker. On each change, a
 * non-empty entry is pushed to the picker and the picker's value becomes the selected amount. That
 * amount is stored unless belrenia mode is on, and the timer alpha is refreshed. After the change,
 * a two-character entry is cleared.
 */
package app.sheets

import android.text.Editable
import android.text.TextWatcher
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment

class TimerTextWatcher(
    val fragment: MainTimerBottomSheetDialogFragment,
    val mode: Int
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
                val text = fragment.binding?.hoursEdit?.text?.toString() ?: ""
                // This empty check also skips the extra call that happens when afterTextChanged
                // clears the box.
                if (text != "") {
                    // toInt throws NumberFormatException on non-numeric text; the selected amount
                    // is read back from the picker rather than taken from the parsed text.
                    fragment.binding?.hoursPicker?.setValue(text.toInt())
                    fragment.selectedHours = fragment.binding?.hoursPicker?.value ?: 0
                    if (!fragment.belreniaMode) {
                        fragment.sharedPreferencesManager.putInt2(
                            fragment.selectedHours,
                            "FADE_OUT_TIMER_HOURS"
                        )
                    }
                    fragment.updateTimerAlpha()
                }
            }
            else -> {
                val text = fragment.binding?.minutesEdit?.text?.toString() ?: ""
                if (text != "") {
                    fragment.binding?.minutesPicker?.setValue(text.toInt())
                    fragment.selectedMinutes = fragment.binding?.minutesPicker?.value ?: 0
                    // Persisted only outside belrenia mode, as for hours.
                    if (!fragment.belreniaMode) {
                        fragment.sharedPreferencesManager.putInt2(
                            fragment.selectedMinutes,
                            "FADE_OUT_TIMER_MINUTES"
                        )
                    }
                    fragment.updateTimerAlpha()
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        when (mode) {
            0 -> {
                fragment.binding?.hoursEdit?.text?.apply {
                    // This runs after onTextChanged, so a two-digit entry such as 12 reaches the
                    // picker first and then the box is emptied for the next entry.
                    if (length == 2) fragment.binding?.hoursEdit?.text?.clear()
                }
            }
            else -> {
                fragment.binding?.minutesEdit?.text?.apply {
                    if (length == 2) fragment.binding?.minutesEdit?.text?.clear()
                }
            }
        }
    }
}
