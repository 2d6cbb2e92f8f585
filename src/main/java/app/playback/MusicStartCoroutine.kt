package app.playback

import com.project.rbxproject.MainActivity

/** Waits for the music service and lets it start playback if it is idle. */
internal suspend fun MainActivity.musicStartCoroutine() {
    // Nothing is called on the service until awaitMusicService() returns it.
    val service = awaitMusicService()
    service.resumeIfPaused()
}
