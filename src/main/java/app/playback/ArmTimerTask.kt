/*
 * Waits for the music service, fills its timer fields from the duration and fade length, marks the
 * timer ARMED, logs it and shows the full duration as the time left.
 */
package app.playback

import app.audio3.PlaybackState2
import com.project.rbxproject.MainActivity
import com.project.rbxproject.audio.MusicService

suspend fun MainActivity.armTimerTask(durationMs: Long, fadeOutMs: Long) {
    val svc = awaitMusicService()
    svc.fadeStartMs = durationMs
    svc.pausedAtMs = fadeOutMs
    svc.timerRemainingMs = durationMs
    svc.timerDurationMs = durationMs
    svc.nowPlayingDefault = svc.nowPlaying ?: ""
    svc.timerState.toString()
    svc.timerState = PlaybackState2.ARMED
    svc.logEvent("timer_armed", "duration=${durationMs}ms fadeOut=${fadeOutMs}ms")
    // The two session flags are cleared only while a UI host is attached, and that host is cast to
    // MainActivity.
    svc.uiHost?.let { host ->
        val main = host as MainActivity
        main.sessionViewModel.isCeremonyActive.i(false)
        main.sessionViewModel.isBelreniaPaused.i(false)
    }
    svc.updateTimerDisplay(MusicService.formatTime((svc.timerRemainingMs)))
}
