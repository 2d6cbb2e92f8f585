/*
 * Forwards a click on the attach sheet to its result method: mode 0 reports true, and any other
 * mode reports false.
 */
package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.AttachAppInfoBottomSheetDialogFragment

class AttachAppInfoClickListener(
    private val fragment: AttachAppInfoBottomSheetDialogFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> fragment.sendAttachResult(true)
            else -> fragment.sendAttachResult(false)
        }
    }
}
