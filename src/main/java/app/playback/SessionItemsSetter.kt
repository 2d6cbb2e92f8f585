/*
 * Loads a list of session beats into the music service's session player, creating the transition
 * controller on first use. It then switches the service to session mode and resets the playback
 * state, so the list starts fresh at the chosen index.
 */
package app.playback

import playback.ModeKey as ServiceMode
import app.audio3.SessionTransitionController
import com.project.rbxproject.MainActivity
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat as BeatMediaItem

suspend fun MainActivity.setSessionItems(items: List<BeatMediaItem>, startIndex: Int) {
	val svc = awaitMusicService()
	// The controller is created once with the service's output sample rate and buffer size; later
	// calls reuse it.
	if (svc.sessionPlayer == null) {
		val carrier = svc.outputSampleRate
		val beatFreq = svc.outputBufferSize
		svc.sessionPlayer = SessionTransitionController(carrier, beatFreq, svc.audioEngine, { svc.syncPlaybackState() })
		svc.sessionState.activeAudioManagers.add("PlayListManager")
		svc.logEvent("playlist_manager_initialized", null)
	}
	svc.setPlaybackMode(ServiceMode.SESSION)
	svc.sessionPlayer?.apply {
		beats = items
		// Clamps the start index into range: startIndex 7 with 3 items gives 2, and an empty list
		// gives 0.
		val idx = if (items.isEmpty()) 0 else startIndex.coerceIn(0, items.size - 1)
		beatIndex = idx
		activeRampIndex = -1
		started = false
		positionMs = 0L
		pausedPositionMs = 0L
		rebuildBeatTimeline()
		computeTotalDuration()
		emitPosition()
	}
	svc.logEvent("session_items_set", "count=${items.size}, startIndex=$startIndex")
}
