package app.playback

import app.audio3.PlaybackState2
import com.project.rbxproject.MainActivity

suspend fun MainActivity.pausePlaybackTask() {
    val svc = awaitMusicService()
    // A timer paused during its fade holds the fade too and marks it, so TimerStateHandler fades again over the time left.
    val fading = svc.timerState == PlaybackState2.RUNNING && svc.fadeOutPending
    // Waits for the bound service before pausing its timer.
    svc.pauseTimer()
    if (fading) {
        pauseAmbientFadeTask(this); pauseNordezaFadeTask(this); pauseBelreniaFadeTask(); pauseSessionFadeTask(this)
        markFadePausedTask()
    }
}
