/*
 * Copies typed hour or minute text into the timer sheet: mode 0 reads guideView into labelOne and
 * hoursPicked, and any other mode reads scrollView into labelTwo and minutesPicked, then refreshes
 * the save button alpha. After each change, a field holding two characters is emptied.
 */
package app.sheets

import android.text.Editable
import android.text.TextWatcher
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaAndSessionTimerBottomSheetDialogFragment

/**
 * Timer edit-text watcher that forwards input changes to the corresponding
 * NumberPicker in the timer sheet.
 */
internal class TimerInputWatcher(
    private val fragment: BelreniaAndSessionTimerBottomSheetDialogFragment,
    private val mode: Int,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
                // Empty text is skipped, since toInt() throws on an empty string.
                if ((fragment.binding!!.guideView).text.toString() != "") {
                    fragment.binding!!.labelOne.value =
                        (fragment.binding!!.guideView).text.toString().toInt()
                    // hoursPicked is read back from labelOne after the assignment, not from the
                    // parsed text.
                    fragment.hoursPicked = fragment.binding!!.labelOne.value.toLong()
                    fragment.updateSaveButtonAlpha()
                }
            }
            else -> {
                if ((fragment.binding!!.scrollView).text.toString() != "") {
                    fragment.binding!!.labelTwo.value =
                        (fragment.binding!!.scrollView).text.toString().toInt()
                    fragment.minutesPicked = fragment.binding!!.labelTwo.value.toLong()
                    fragment.updateSaveButtonAlpha()
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        when (mode) {
            0 -> {
                // Typing "1" then "2" first sets the value to 12 in onTextChanged, and then this
                // clear empties the field. The clear fires onTextChanged again with empty text,
                // which the check above skips.
                if ((fragment.binding!!.guideView).text?.length == 2) {
                    (fragment.binding!!.guideView).text?.clear()
                }
            }
            else -> {
                if ((fragment.binding!!.scrollView).text?.length == 2) {
                    (fragment.binding!!.scrollView).text?.clear()
                }
            }
        }
    }
}
