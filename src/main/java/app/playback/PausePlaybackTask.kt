package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.pausePlaybackTask() {
    val svc = awaitMusicService()
    // Waits for the bound service before pausing its timer.
    svc.pauseTimer()
}
