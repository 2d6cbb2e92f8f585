/*
 * Sets the service's sessionFadeActive flag and logs how much timer time remains.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.markFadePausedTask() {
    val svc = awaitMusicService()
    svc.sessionFadeActive = true
    svc.logEvent("fade_paused_marked", "remaining=${svc.timerRemainingMs}ms")
}
