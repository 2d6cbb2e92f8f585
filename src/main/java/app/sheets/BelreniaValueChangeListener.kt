/*
 * Copies a number picker's new value into the timer fragment as a Long, into hours for mode 0 and
 * minutes otherwise. It then has the fragment refresh its save button's alpha, so the button
 * follows the current selection.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.BelreniaAndSessionTimerBottomSheetDialogFragment
import picker.NumberChangeListener

class BelreniaValueChangeListener(
    private val fragment: BelreniaAndSessionTimerBottomSheetDialogFragment,
    private val mode: Int,
) : NumberChangeListener {
    override fun onValueChanged(n: Int) {
        when (mode) {
            0 -> {
                fragment.hoursPicked = n.toLong()
                fragment.updateSaveButtonAlpha()
            }
            else -> {
                fragment.minutesPicked = n.toLong()
                fragment.updateSaveButtonAlpha()
            }
        }
    }
}
