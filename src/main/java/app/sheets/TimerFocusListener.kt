/*
 * When the watched field loses focus, mode 0 empties the hours edit box and any other mode empties
 * the minutes box; gaining focus does nothing.
 */
package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment

class TimerFocusListener(
    val fragment: MainTimerBottomSheetDialogFragment,
    val mode: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (mode) {
            0 -> {
                if (!hasFocus) fragment.binding?.hoursEdit?.text?.clear()
            }
            else -> {
                if (!hasFocus) fragment.binding?.minutesEdit?.text?.clear()
            }
        }
    }
}
