/*
 * Waits for the music service, then resumes paused playback and all its ambients.
 */
package app.playback

import com.project.rbxproject.MainActivity

internal class ServiceStopAction(private val activity: MainActivity) {
    suspend fun execute() {
        val service = activity.awaitMusicService()
        service.resumeIfPaused()
        service.resumeAllAmbients()
    }
}
