package app.playback

import com.project.rbxproject.MainActivity

/** Waits for the music service and restarts its session. */
internal suspend fun MainActivity.musicStopCoroutine() {
    // Nothing is called on the service until awaitMusicService() returns it.
    val service = awaitMusicService()
    service.restartSession()
}
