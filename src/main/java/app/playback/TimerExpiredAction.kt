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

        service.fadeOutAmbients()
        // State 3 takes the session fade; every other value takes the nordeza fade.
        if (activity.audioFocusState == 3) {
            service.stopSessionFade()
        } else {
            service.stopNordezaFade()
        }

        if (activity.hasPendingNavigation) {
            service.stopBelreniaFade()
        }

        // Ambients are paused after their fade-out has been started.
        service.pauseAmbients()

        if (activity.audioFocusState == 1 ||
            activity.audioFocusState == 2) {
            activity.loadTrackInfo()
            // Assigning value updates at once and must run on the main thread; the posted values
            // below arrive later.
            activity.mainViewModel.playerStateLive.value = SessionState.PAUSED
        }

        val currentTimerState = activity.mainViewModel.timerStateLive.value

        // Timer state 3 keeps the current player state and icon.
        if (currentTimerState != 3) {
            activity.mainViewModel.playerStateLive.postValue(SessionState.PAUSED)
            activity.mainViewModel.playPauseIconLive.postValue(PlayIconState.PLAY_ICON)
        }

        val viewModel = activity.mainViewModel
        // A null duration sends no duration property to either call.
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
