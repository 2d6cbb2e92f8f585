/*
 * A click listener for the volume input sheet whose action depends on kind: 0 calls submitVolume,
 * and any other value hides the keyboard, then dismisses the sheet.
 */
package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet

class VolumeInputClickListener(private val sheet: VolumeInputBottomSheet, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                with(sheet) {
                    submitVolume()
                }
            }
            else -> {
                with(sheet) {
                    hideKeyboard()
                    dismiss()
                }
            }
        }
    }
}
