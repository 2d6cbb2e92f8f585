package app.playback

import app.audio3.BeatChangeReason
import playback.ModeKey as PlaybackMode
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.launch

/**
 * Without a session player or any beats, nothing starts, but the start event is still logged.
 */
suspend fun MainActivity.startSessionTask(isBinaural: Boolean, easing: BeatChangeReason) {
    val svc = awaitMusicService()
    svc.setPlaybackMode(PlaybackMode.SESSION)
    val player = svc.sessionPlayer
    if (player != null && player.beats.isNotEmpty()) {
        player.fadeEnabled = isBinaural
        player.startBeat(easing)
        player.sessionCustomBeat = player.beats[player.beatIndex]
        // Resume from the start time of the previous beat, clamped to the known start times
        val startTime = if (player.beatIndex > 0 && player.beatStartTimes.isNotEmpty()) {
            // For example, beatIndex 3 with two start times reads index 1.
            player.beatStartTimes.getOrElse(
                (player.beatIndex - 1).coerceAtMost(
                    player.beatStartTimes.size - 1
                )
            ) { 0L }
        } else {
            0L
        }
        player.startPlayback(startTime)
        player.monitorSteps()
    }
    svc.logEvent("session_started", "isBinaural=$isBinaural easing=$easing")
}

/**
 * The session transition monitor takes the place of the progress loop: it publishes the position too and moves to
 * the next step when a step's time ends (a session's start and its resume).
 */
fun app.audio3.SessionTransitionController.monitorSteps() {
    progressJob?.cancel()
    progressJob = scope.launch { with(app.audio3.SessionTransitionMonitor(this@monitorSteps)) { monitor() } }
}
