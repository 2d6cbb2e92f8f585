/*
 * Starts the session player's ramp, drops the player, resets session state and its registry entry,
 * and logs the stop.
 */
package app.playback

import app.audio3.PlaybackMode
import com.project.rbxproject.MainActivity

suspend fun MainActivity.stopSessionTask() {
    val svc = awaitMusicService()
    svc.sessionPlayer?.startRamp()
    svc.sessionPlayer = null

    svc.sessionStateHolder.reset()
    svc.serviceState.registry.remove("PlayListManager")
    // Only a service still in SESSION mode goes back to LEGACY playback.
    if (svc.playbackMode == PlaybackMode.SESSION) {
        svc.setPlaybackMode(PlaybackMode.LEGACY)
        svc.togglePlaybackFromState()
    }
    svc.logEvent("session_stopped", null)
}
