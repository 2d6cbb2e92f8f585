/*
 * Show listener for the play page sheet that makes it full-height and fixed open, then picks one
 * message for the session timer. The sheet is expanded with dragging off and zero peek height. A
 * BottomSheetStateCallback watches its state, and touches outside go to a TouchHandler holding the
 * behavior. Messages are checked in priority order: a locked-mix notice, then an isochronic-tone
 * notice, then the optional touch hint, so at most one is shown.
 */
package app.sheets

import android.content.DialogInterface
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import callbacks.TouchHandler
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.R

class SheetShowListener(
    private val fragment: PlayPageBottomSheetDialogFragment,
    private val showHint: Boolean
) : DialogInterface.OnShowListener {

    override fun onShow(p1: DialogInterface?) {
        val sheetDialog = p1 as BottomSheetDialog
        with(fragment) {
            val bottomSheet = sheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            val scrollView = sheetDialog.findViewById<NestedScrollView>(R.id.sheet_scroll)
            val behavior = bottomSheet?.let { BottomSheetBehavior.from(it) }
            val touchOutside = sheetDialog.findViewById<View>(com.google.android.material.R.id.touch_outside)

            // -1 is MATCH_PARENT, so the sheet fills the parent's height rather than wrapping its
            // content.
            bottomSheet?.let { it.layoutParams = it.layoutParams?.apply { height = -1 } }

            behavior?.apply {
                isHideable = true
                skipCollapsed = true
                isDraggable = false
                // With isFitToContents off, the expanded state uses the full parent height instead
                // of stopping at the content height.
                isFitToContents = false
                peekHeight = 0
                state = BottomSheetBehavior.STATE_EXPANDED
            }

            behavior?.addBottomSheetCallback(BottomSheetStateCallback(behavior, fragment, 0))
            touchOutside?.setOnTouchListener(TouchHandler(3, behavior))

            // A pending notice from before the sheet was shown takes precedence over the hint
            var displayedNotice = false
            getTimerViewModel().lockedMixComponentsNotice.value?.let { notice ->
                val now = SystemClock.elapsedRealtime()
                // Notices hold an absolute expiry on the elapsedRealtime clock, and only the time
                // left is shown. For example, expiring at 10000 and shown at 7500 gives 2500ms.
                val remaining = notice.expiresAtElapsedMs - now
                if (remaining > 0L) {
                    displayedNotice = true
                    sessionTimerView?.showMessageWithAction(notice.message, notice.actionLabel, remaining) {
                        fragment.showAmbientUpsell()
                    }
                } else {
                    // An expired notice is cleared so later shows don't find it again.
                    getTimerViewModel().lockedMixComponentsNotice.value = null
                }
            }

            var displayedIsochronic = false
            if (!displayedNotice) {
                getTimerViewModel().isochronicToneNotice.value?.let { notice ->
                    val now = SystemClock.elapsedRealtime()
                    val remaining = notice.expiresAtElapsedMs - now
                    if (remaining > 0L) {
                        displayedIsochronic = true
                        sessionTimerView?.showMessage(remaining, notice.message)
                    } else {
                        getTimerViewModel().isochronicToneNotice.value = null
                    }
                }
            }

            // The hint lasts 3000ms and appears only when enabled and neither notice was
            // displayed.
            if (showHint && !displayedNotice && !displayedIsochronic) {
                sessionTimerView?.showMessage(
                    3000L,
                    getString(R.string.play_page_bottom_sheet_touch_hint)
                )
            }
        }
        return
    }
}
