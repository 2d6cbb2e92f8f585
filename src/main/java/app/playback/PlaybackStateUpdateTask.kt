/*
 * Reacts to a playback status code after a 300 ms pause. A positive code starts playback, and zero
 * either updates the paused UI or dispatches a playback action through the bound service. A final
 * step then toggles dismiss and the play controls from the stored code.
 */
package app.playback

import androidx.lifecycle.lifecycleScope
import app.analytics.PauseMode
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun playbackStateUpdateTask(activity: MainActivity, statusCode: Int) {
    // The closing branch reads activity.lastStatusCode rather than statusCode, so a call that
    // stores a newer code during the delay changes its outcome.
    activity.lastStatusCode = statusCode; delay(300)
    when {
        statusCode > 0 -> activity.startPlaybackWithAction("com.project.rbxproject.ACTION_PLAY")
        statusCode == 0 -> {
            // A zero code does nothing while the service is unbound, and a negative code skips
            // this block entirely.
            if (activity.isServiceBound) {
                if (activity.sessionViewModel.playing.value == true) {
                    // Pausing is skipped when audioFocusState is 3 or navigation is pending.
                    // Otherwise, a session that is already paused or ended only gets the play
                    // icon.
                    val pauseMode = if (activity.sessionViewModel.playing.value == true && activity.audioFocusState != 3 && !activity.hasPendingNavigation) {
                        if (activity.sessionViewModel.paused.value != true && activity.sessionViewModel.ended.value != true) {
                            PauseMode.PAUSE_TIMER_AND_SHOW_PAUSED
                        } else {
                            PauseMode.SHOW_PAUSED_STATE_ONLY
                        }
                    } else {
                        PauseMode.DO_NOTHING
                    }
                    when (pauseMode) {
                        PauseMode.PAUSE_TIMER_AND_SHOW_PAUSED -> {
                            activity.refreshPlaybackUi()
                            activity.showPlayIcon()
                        }
                        PauseMode.SHOW_PAUSED_STATE_ONLY -> activity.showPlayIcon()
                        PauseMode.DO_NOTHING -> {}
                    }
                    // This is launched, not awaited, so the task does not wait for the status
                    // text.
                    activity.lifecycleScope.launch { setStatusText(activity) }
                } else {
                    activity.dispatchPlaybackAction()
                }
            }
        }
    }
    if (activity.lastStatusCode > 0) {
        if (activity.isTimerRunning) {
            activity.setDismissEnabled(false)
        } else {
            val currentDestId =
                activity.navController?.currentDestinationFlow?.value?.info?.id
            // With no timer running, the play controls hide on every destination except these six.
            if (currentDestId != R.id.centerFragment && currentDestId != R.id.statusColorFragment && currentDestId != R.id.mixLibraryFragment && currentDestId != R.id.mixDashboardFragment && currentDestId != R.id.mixCreatorFragment && currentDestId != R.id.mixLibraryFragmentPlaying) {
                activity.hidePlayControls()
            }
        }
    } else {
        // For zero or negative codes, a playing session hides the controls unless a timer runs,
        // and an idle session re-enables dismiss.
        if (activity.sessionViewModel.playing.value == true) {
            if (!activity.isTimerRunning) {
                activity.hidePlayControls()
            }
        } else {
            activity.setDismissEnabled(true)
        }
    }
}
