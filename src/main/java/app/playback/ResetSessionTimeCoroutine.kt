/*
 * Rewinds the session player to a chosen beat, cancelling its ramp and progress jobs, then emits
 * the new position and logs the reset.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.resetSessionTimeCoroutine(startIndex: Int) {
    val service = awaitMusicService()
    val player = service.sessionPlayer
    player?.let {
        it.started = false
        it.rampJob?.cancel(null)
        it.rampJob = null
        it.activeRampIndex = -1
        // Clamped, e.g. startIndex 5 with 3 beats gives 2; no beats gives 0.
        it.beatIndex = startIndex.coerceIn(0, (it.beats.size - 1).coerceAtLeast(0))
        it.positionMs = 0L
        it.pausedPositionMs = 0L
        if (it.beats.isNotEmpty()) it.sessionCustomBeat = it.beats[it.beatIndex]
        it.paused = false
        it.progressJob?.cancel(null)
        it.emitPosition()
    }
    service.logEvent("session_time_reset", "startIndex=$startIndex")
}
