package app.playback

import com.project.rbxproject.MainActivity

/** Waits for the music service and starts the nordeza playback. */
internal suspend fun MainActivity.musicPauseCoroutine() {
    // Nothing is called on the service until awaitMusicService() returns it.
    val service = awaitMusicService()
    service.startNordeza()
}
