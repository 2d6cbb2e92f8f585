package app.playback

import com.project.rbxproject.MainActivity

suspend fun stopBelreniaFadeTask(activity: MainActivity) {
    // Suspends until the music service is available, then stops the belrenia fade.
    activity.awaitMusicService().fadeOutAndStopBelrenia()
}
