/*
 * Reacts to bottom sheet state changes in one of two modes, chosen by variant.
 */
package app.sheets

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

internal class BottomSheetStateCallback(
    private val behavior: BottomSheetBehavior<*>,
    private val fragment: PlayPageBottomSheetDialogFragment,
    private val variant: Int,
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (variant) {
            // Variant 0 keeps the sheet draggable only while a drag is in progress and locks it in
            // every other state. Collapsing or hiding also sets sheetOpen to false in the timer
            // view model.
            0 ->
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> behavior.isDraggable = true
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                        behavior.isDraggable = false
                        fragment.getTimerViewModel().sheetOpen.value = false
                    }
                    else -> behavior.isDraggable = false
                }
            else ->
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Every other variant dismisses the fragment once the sheet is hidden. The
                    // callback is removed first so it cannot fire again, and
                    // dismissAllowingStateLoss avoids the exception plain dismiss throws after
                    // state is saved.
                    behavior.removeBottomSheetCallback(this)
                    fragment.dismissAllowingStateLoss()
                }
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
