package app.playback

import com.project.rbxproject.MainActivity

suspend fun pauseNordezaFadeTask(activity: MainActivity) {
    // Suspends until the music service is available, then pauses the nordeza fade.
    activity.awaitMusicService().pauseNordezaFadeOut()
}
