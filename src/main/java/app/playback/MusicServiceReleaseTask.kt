package app.playback

import com.project.rbxproject.MainActivity

suspend fun musicServiceReleaseTask(activity: MainActivity) {
    // Suspends until the service is available, then pauses playback before the ambients.
    activity.awaitMusicService().run { pauseIfPlaying(); pauseAllAmbients() }
}
