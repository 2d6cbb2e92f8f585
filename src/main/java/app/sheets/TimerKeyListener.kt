/*
 * Resets the hours part of a timer sheet when the delete key reaches its field. Mode 0 resets the
 * belrenia fragment's guideView text, labelOne picker and hoursPicked. Other modes reset the main
 * timer's field, picker and selectedHours. The event is never consumed.
 */
package app.sheets

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaAndSessionTimerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import com.shawnlin.numberpicker.NumberPicker

class TimerKeyListener(private val fragment: BottomSheetDialogFragment, private val mode: Int) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        when (mode) {
            0 -> {
                // This cast throws unless mode 0 gets a belrenia timer fragment; other modes
                // need a MainTimer fragment.
                val f = fragment as BelreniaAndSessionTimerBottomSheetDialogFragment
                // The key action is not checked, so both the down and up events of one delete
                // press run the reset.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    (f.binding!!.guideView as EditText).setText("0")
                    (f.binding!!.labelOne as NumberPicker).value = (f.binding!!.guideView as EditText).text.toString().toInt()
                    f.hoursPicked = (f.binding!!.labelOne as NumberPicker).value.toLong()
                    f.updateSaveButtonAlpha()
                }
                // Returning false also leaves the key to the view's default handling.
                return false
            }
            else -> {
                val f = fragment as MainTimerBottomSheetDialogFragment
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    f.binding?.hoursEdit?.setText("0")
                    f.binding?.hoursPicker?.value = 0
                    f.selectedHours = 0
                    // Only non-belrenia timers persist the reset hours under
                    // FADE_OUT_TIMER_HOURS.
                    if (!f.belreniaMode) f.sharedPreferencesManager.putInt2(f.selectedHours, "FADE_OUT_TIMER_HOURS")
                    // This refreshes the main timer's alpha state after the reset, whether or not
                    // the hours were persisted.
                    f.updateTimerAlpha()
                }
                return false
            }
        }
    }
}
