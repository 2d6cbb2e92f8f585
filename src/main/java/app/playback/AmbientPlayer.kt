package app.playback

import app.audio3.BeatChangeReason
import playback.ModeKey
import app.home.model.PlaybackMode
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

suspend fun MainActivity.playAmbient(pos: Int, id: String, position: Float, playbackCount: Int) {
	// Scope of the calling coroutine, used for the fallback launch below
	val scope = CoroutineScope(coroutineContext)
	val svc = awaitMusicService()
	// State is reset before the mode switch, so no earlier playback carries over.
	svc.recoverFromStoppedState()
	svc.setPlaybackMode(ModeKey.NONE)
	val played = svc.ambientSoundsManager.playSound(pos, id, position, playbackCount, PlaybackMode.SINGLE, BeatChangeReason.AT_SET_VOLUME)
	if (played) {
		// Only a successful play registers the manager as active.
		svc.sessionState.activeAudioManagers.add("AmbientSoundsManager")
		svc.logEvent("ambient_play", "pos=$pos id=$id")
	} else {
		svc.logEvent("ambient_play_refused", "pos=$pos id=$id (file missing)")
	}
	// The fallback fetches the missing sound (downloadTrack), on the caller's Job.
	if (!played) {
		scope.launch(Dispatchers.Main) { downloadTrack(id) }
	}
}
