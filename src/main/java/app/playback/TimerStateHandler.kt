package app.playback

import app.audio3.PlaybackState2
import com.project.rbxproject.MainActivity

class TimerStateHandler(
    private val activity: MainActivity,
) {
    suspend fun invoke() {
        val svc = activity.awaitMusicService()
        // Only PAUSED and ARMED start the timer, and all other states leave it untouched.
        when (svc.timerState) {
            PlaybackState2.PAUSED -> {
                // Timer was paused mid-countdown. Resume from the remaining ms.
                svc.timerState = PlaybackState2.RESUMED
                svc.logEvent(
                    "timer_resumed",
                    "remaining=${svc.timerRemainingMs}ms wasFading=${svc.sessionFadeActive}"
                )
                (svc.uiHost as MainActivity?)?.let { it.playerViewModel.timerPaused.value = false }

                // Resume the fade that was running when the timer was paused
                if (svc.sessionFadeActive) {
                    // The saved fade flag becomes the live isFading flag and is then cleared.
                    svc.fadeOutPending = true
                    svc.sessionFadeActive = false
                    (svc.uiHost as MainActivity?)?.startTimerFadeOut(svc.timerRemainingMs)
                }

                // Restarts with the remaining time and a fade-out of 0. For example, 90,000 ms
                // remaining runs the timer for 90 s.
                svc.startTimer(svc.timerRemainingMs, 0L)
            }

            PlaybackState2.ARMED -> {
                // Timer was armed only; start it now with the stored duration and fade-out.
                val duration = svc.fadeStartMs
                val fadeOut = svc.pausedAtMs
                svc.logEvent(
                    "timer_armed_to_running",
                    "duration=${duration}ms fadeOut=${fadeOut}ms"
                )
                (svc.uiHost as MainActivity?)?.let { it.playerViewModel.timerPaused.value = false }
                svc.startTimer(svc.fadeStartMs, svc.pausedAtMs)
            }

            else -> {
                // No action for other states
            }
        }
    }
}
