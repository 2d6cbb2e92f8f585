/*
 * Turns the keyboard's Done action or an Enter key press into a submit on the frequency or volume
 * sheet, chosen by id.
 */
package app.sheets

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.FrequencyInputBottomSheet
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet

class EditorActionListener(
    private val fragment: BottomSheetDialogFragment,
    private val id: Int,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        val done = actionId == EditorInfo.IME_ACTION_DONE
        val enter = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
        // Returning false leaves the event unconsumed: for example, IME_ACTION_NEXT with a null
        // event, or the ACTION_UP half of an Enter press.
        if (!done && !enter) return false
        when (id) {
            // Any other id assumes a VolumeInputBottomSheet and throws ClassCastException
            // otherwise.
            0 -> (fragment as FrequencyInputBottomSheet).submit()
            else -> (fragment as VolumeInputBottomSheet).submitVolume()
        }
        return true
    }
}
