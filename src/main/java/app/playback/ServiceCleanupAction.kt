package app.playback

import com.project.rbxproject.MainActivity

internal class ServiceCleanupAction(private val activity: MainActivity) {
    suspend fun execute() {
        // Only ambients are paused; belrenia and nordeza audio keep playing.
        activity.awaitMusicService().pauseAllAmbients()
    }
}
