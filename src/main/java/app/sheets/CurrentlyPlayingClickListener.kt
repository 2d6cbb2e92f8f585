package app.sheets

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.CurrentlyPlayingTimerManagerBottomSheetDialogFragment
import com.project.rbxproject.MainActivity

/**
 * kind 0 toggles pause or start, 1 resets playback and dismisses, and any other value only
 * dismisses.
 */
class CurrentlyPlayingClickListener(
    private val fragment: CurrentlyPlayingTimerManagerBottomSheetDialogFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> pauseStartClick()
            1 -> skipClick()
            else -> closeClick()
        }
    }

    // Pause / start
    private fun pauseStartClick() {
        // If the activity is not a MainActivity, this click does nothing.
        val activity = fragment.activity as? MainActivity
        val viewModel = fragment.viewModel
        // True while something plays (the bar shows pause): the tap pauses it, as the bar's button does; otherwise it resumes.
        if (viewModel.countdownSeconds.value == true) {
            activity?.pauseFromControls()
        } else {
            activity?.resumeFromControls()
        }
    }

    // Skip
    private fun skipClick() {
        // The breathing voice guide, while it runs, ends with its timer, as its Stop guide ends it.
        fragment.viewModel.stopVoiceAssistant()
        (fragment.activity as? MainActivity)?.resetPlaybackState2()
        fragment.dismiss()
    }

    // Close
    private fun closeClick() {
        fragment.dismiss()
    }
}
