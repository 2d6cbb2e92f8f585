/*
 * Reacts to bottom-sheet state changes for one of several sheet fragments, with the id given at
 * construction deciding how target is cast and which reaction runs. On expansion, the sheet's
 * input field takes focus and showImeWithController is called with the dialog window. On hiding,
 * the keyboard is hidden and the sheet is dismissed or cancelled.
 */
package app.sheets

import android.os.Build
import android.view.View
import android.view.Window
import A3.m_2
import R.C0_2
import R.D0_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import e4.a_2
import e4.d_2
import x5.u0_2
import com.project.rbxproject.BottomSheetDialogFragments.FrequencyInputBottomSheet
import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet

class BottomSheetStateCallback2(
    private val id: Int,
    private val target: Any,
) : a_2() {
    override fun c(view: View, newState: Int) {
        // An id that does not match target's actual class throws ClassCastException at the cast,
        // so id and target must be paired at construction.
        when (id) {
            0 -> {
                target as FrequencyInputBottomSheet
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // binding must be non-null once the sheet expands. Focus is requested before
                    // the window lookup, so the field stays focused even when there is no window
                    // and c returns early.
                    val editText = target.binding!!.frequencyInput
                    editText.requestFocus()
                    val window = target.dialog?.window ?: return
                    showImeWithController(editText, window)
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    target.hideKeyboard()
                    target.dismiss()
                }
            }
            1 -> {
                target as SaveItemBottomSheet
                when (newState) {
                    // Unlike ids 0 and 2, a null binding here skips the focus step without
                    // failing, and collapsing also hides the keyboard.
                    BottomSheetBehavior.STATE_EXPANDED -> target.binding?.let { binding ->
                        val editText = binding.editText
                        editText.requestFocus()
                        val window = target.dialog?.window
                        if (window != null) showImeWithController(editText, window)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> target.hideKeyboard()
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        target.hideKeyboard()
                        target.dismiss()
                    }
                    else -> Unit
                }
            }
            2 -> {
                target as VolumeInputBottomSheet
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    val editText = target.binding!!.volumeInput
                    editText.requestFocus()
                    val window = target.dialog?.window ?: return
                    showImeWithController(editText, window)
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    target.hideKeyboard()
                    target.dismiss()
                }
            }
            else -> if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // Other ids cast target only on STATE_HIDDEN, so other states never check its
                // type.
                target as d_2
                target.cancel()
            }
        }
    }

    private fun onSheetLayout(bottomSheet: View) {}

    override fun b(bse: View) {}

    // Picks the insets controller for the running API level and asks it to show the keyboard for the view.
    private fun showImeWithController(view: View, window: Window) {
        val keyboardController = m_2(view)
        val insetsController: u0_2
        // Window.getInsetsController exists only from API 30, so older levels build C0_2 from the
        // window instead; on 30 and up the window is also assigned to f after construction.
        if (Build.VERSION.SDK_INT >= 30) {
            val controller30 = D0_2(window.insetsController, keyboardController)
            insetsController = controller30
            controller30.f = window
        } else {
            insetsController = C0_2(window, keyboardController)
        }
        insetsController.w()
    }
}
