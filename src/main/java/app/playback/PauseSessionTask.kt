package app.playback

import android.os.SystemClock
import app.state.Flag
import com.project.rbxproject.MainActivity

/** Pauses the session player if it is running, then logs `session_paused`.
 *
 *  Elapsed wall-clock time since the last start/resume marks is folded into
 *  the position counters before the marks are cleared. Both faders get a
 *  fresh token afterwards. */
suspend fun pauseSessionTask(activity: MainActivity) {
    val service = activity.awaitMusicService()
    val player = service.sessionPlayer
    // An absent or already paused player is skipped, but the event below is still logged.
    if (player != null && !player.paused) {
        val now = SystemClock.elapsedRealtime()
        // Zero means no mark is set. A start mark of 10000 with now 12500 adds 2500 ms.
        if (player.wallClockStartMs > 0) {
            player.positionMs += now - player.wallClockStartMs
        }
        if (player.resumeTimeMs > 0) {
            player.pausedPositionMs += now - player.resumeTimeMs
        }
        // Marks are cleared after folding, so a later pause cannot add the same span twice.
        player.wallClockStartMs = 0
        player.resumeTimeMs = 0
        player.paused = true

        player.cancelRamp()
        player.progressJob?.cancel()
        if (player.fadeEnabled) {
            player.primaryFader?.stop2()
        } else {
            player.secondaryFader?.stop3()
        }
        player.primaryFader?.noiseSource?.activeToken = Flag(false)
        player.secondaryFader?.ramp?.activeToken = Flag(false)

        player.emitPosition()
    }
    service.logEvent("session_paused", null)
}
