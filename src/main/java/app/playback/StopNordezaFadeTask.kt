package app.playback

import com.project.rbxproject.MainActivity

suspend fun stopNordezaFadeTask(activity: MainActivity) {
    // Suspends until the music service is available, then stops the nordeza fade.
    activity.awaitMusicService().fadeOutAndStopNordeza()
}
