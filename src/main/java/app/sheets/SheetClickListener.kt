/*
 * Handles two frequency-sheet clicks: id 0 hides the keyboard before dismissing, and any other id
 * calls submit.
 */
package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.FrequencyInputBottomSheet

class SheetClickListener(
    private val bs: FrequencyInputBottomSheet,
    private val id: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            0 -> { bs.hideKeyboard(); bs.dismiss(); }
            else -> bs.submit()
        }
    }
}
