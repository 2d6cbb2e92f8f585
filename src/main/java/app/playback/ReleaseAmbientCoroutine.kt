/*
 * Releases the ambient sound at slot pos once the music service is ready. It cancels and forgets
 * any download for that slot's sound, clears the slot's pending entry, stops its player if it is
 * playing or requested, and removes the slot from the active set.
 */
package app.playback

import app.audio3.TransportState
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.flow.update

suspend fun releaseAmbient(
    activity: MainActivity, pos: Int
) {
    val service = activity.awaitMusicService()
    val manager =
        service.getAmbientSoundsManager()
    val state = manager.playbackState

    val soundId = state.soundIdsByPosition()[pos]
    if (soundId != null) {
        // Cancel a download still running for this sound
        val downloadJobs = manager.soundRepository.downloader.downloadJobs
        downloadJobs[soundId]?.cancel()
        downloadJobs.remove(soundId)
    }
    manager.pendingPositions.remove(pos)
    val player = manager.players[pos]
    if (player != null && (player.engine.isPlaying() || player.playRequested)) {
        player.stop()
        player.playRequested = false
    }
    state.activeSounds.update { it - pos }
    // Checked after the removal, so the transport is set to STOPPED once no active slots remain.
    if (state.activeSounds.value.isEmpty()) {
        state.transportState.value = TransportState.STOPPED
    }
    service.logEvent("ambient_release_pos", "pos=$pos")
}
