/*
 * Closes the error-state sheet on click. Variant 0 and every other variant both call dismiss, so
 * variant does not change the behavior.
 */
package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.ErrorStateBottomSheetDialogFragment

internal class ErrorStateDismissClickListener(
    private val fragment: ErrorStateBottomSheetDialogFragment,
    private val variant: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (variant) {
            0 -> fragment.dismiss()
            else -> fragment.dismiss()
        }
    }
}
