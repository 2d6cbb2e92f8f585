/*
 * After 300 ms, hides the overlay and separator if a binding exists, resets playback status to 0,
 * hides controls, and clears the current object. Without a binding, only the view-model calls and
 * hideControls still act.
 */
package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import kotlinx.coroutines.delay

suspend fun PlayPageBottomSheetDialogFragment.playPageHideViewsJob() {
    delay(300)
    val b = binding
    if (b != null) {
        b.overlayFrame.visibility = View.GONE
        b.separatorFour.visibility = View.GONE
    }
    getTimerViewModel().updatePlaybackStatus(0)
    hideControls()
    getTimerViewModel().setCurrentObject(null)
    setHeightFraction(binding?.dividerTop, 0.03)
}
