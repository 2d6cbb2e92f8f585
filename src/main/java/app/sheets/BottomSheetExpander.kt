/*
 * Show listener that opens a Material bottom sheet fully expanded, skipping the collapsed state
 * while keeping it draggable and hideable. Both cases apply identical behavior settings and differ
 * only in the lookup. Case 0 requires the design_bottom_sheet view and throws a
 * NullPointerException when it is absent. Any other id first checks that the view is a FrameLayout
 * and otherwise leaves the sheet untouched.
 */
package app.sheets

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetExpander(
    private val caseId: Int
) : DialogInterface.OnShowListener {

    override fun onShow(p1: DialogInterface?) {
        when (caseId) {
            0 -> {
                val sheetDialog = p1 as BottomSheetDialog
                val bottomSheet = sheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.isHideable = true
                // With skipCollapsed set, hiding from expanded goes straight to hidden instead of
                // stopping at the peek height.
                behavior.skipCollapsed = true
                behavior.isDraggable = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            else -> {
                val sheetDialog = p1 as BottomSheetDialog
                val bottomSheet = sheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                if (bottomSheet is FrameLayout) {
                    val behavior = BottomSheetBehavior.from(bottomSheet)
                    behavior.isHideable = true
                    behavior.skipCollapsed = true
                    behavior.isDraggable = true
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }
}
