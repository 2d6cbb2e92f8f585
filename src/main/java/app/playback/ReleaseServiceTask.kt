package app.playback

import com.project.rbxproject.MainActivity

/** Pauses the timer, the session and the ambients. */
suspend fun releaseServiceTask(activity: MainActivity) {
    // Suspends until the service is available, so nothing is paused before then.
    val service = activity.awaitMusicService()
    service.pauseTimer()
    service.pauseIfPlaying()
    service.pauseAllAmbients()
}
