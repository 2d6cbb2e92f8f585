/*
 * Clears one of the timer sheet's text fields when that field loses focus. Mode 0 empties the view
 * bound as guideView, and any other mode empties the one bound as scrollView. Gaining focus does
 * nothing, and binding must be non-null or the !! throws.
 */
package app.sheets

import android.view.View
import android.widget.EditText
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaAndSessionTimerBottomSheetDialogFragment

class BelreniaFocusChangeListener(
    private val fragment: BelreniaAndSessionTimerBottomSheetDialogFragment,
    private val mode: Int,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (mode) {
            0 -> {
                if (!hasFocus) {
                    val b = fragment.binding!!
                    (b.guideView as EditText).text?.clear()
                }
            }
            else -> {
                if (!hasFocus) {
                    val b = fragment.binding!!
                    (b.scrollView as EditText).text?.clear()
                }
            }
        }
    }
}
