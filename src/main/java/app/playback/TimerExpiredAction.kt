/*
 * Handles the end of a timer. It waits for the music service, fades out the ambient and the audio
 * chosen by the activity's state, and pauses ambients. It then moves the session to paused unless
 * it has finished, reports completion and calls dispatchPlaybackAction.
 */
package app.playback

import app.analytics.SessionState
import app.viewmodel.PlayIconState
import com.project.rbxproject.MainActivity

internal class TimerExpiredAction(
    private val activity: MainActivity,
    private val sessionDurationMinutes: Int?
) {
    suspend fun execute() {
        val service = activity.awaitMusicService()

        service.fadeOutAndStopAmbient()
        // State 3 takes the session fade; every other value takes the nordeza fade.
        if (activity.audioFocusState == 3) {
            service.fadeOutAndStopSession()
        } else {
            service.fadeOutAndStopNordeza()
        }

        // Belrenia audio is only faded out when a navigation is pending.
        if (activity.hasPendingNavigation) {
            service.fadeOutAndStopBelrenia()
        }

        service.pauseAllAmbients()

        // Focus states 1 and 2 set PAUSED synchronously, so the read below already sees it.
        if (activity.audioFocusState == 1 ||
            activity.audioFocusState == 2) {
            activity.mainViewModel.sessionStateLive.value = SessionState.PAUSED
        }

        val currentTimerState = activity.mainViewModel.sessionStateLive.value?.ordinal

        // A finished session (state 3, IS_FINISHED) keeps its state and restart icon.
        if (currentTimerState != 3) {
            activity.mainViewModel.sessionStateLive.postValue(SessionState.PAUSED)
            activity.mainViewModel.playPauseIconLive.postValue(PlayIconState.PLAY_ICON)
        }

        val viewModel = activity.mainViewModel
        // Without a duration, both calls get an empty property map.
        val extraProps = sessionDurationMinutes?.let {
            mapOf("timer_duration_minutes" to it)
        } ?: emptyMap()
        viewModel.completePlayback(
            "timer_expired",
            extraProps
        )
        viewModel.stopAmbientOnly(
            "timer_expired",
            null,
            extraProps
        )
        activity.dispatchPlaybackAction()
    }
}
