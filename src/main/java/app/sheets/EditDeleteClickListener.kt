package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.EditDeleteBottomSheetDialog

/**
 * Click listener for the three buttons of [EditDeleteBottomSheetDialog]; each one
 * dismisses the dialog.
 *
 * Per-kind:
 *   kind 0 -> clickHandler?.handleClick() + l0
 *   kind 1 -> actionHandler?.handleAction() + l0
 *   kind 2 -> l0
 */
class EditDeleteClickListener(
    val dialog: EditDeleteBottomSheetDialog,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Both handlers are nullable; when one is unset, the dialog is still dismissed.
                // Each handler runs before the dismissal.
                dialog.clickHandler?.handleClick()
                dialog.dismiss()
            }
            1 -> {
                dialog.actionHandler?.handleAction()
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
            }
        }
    }
}
