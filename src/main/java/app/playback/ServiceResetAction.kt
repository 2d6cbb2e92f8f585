/*
 * Waits for the music service, then resumes paused playback and starts the nordeza on it.
 */
package app.playback

import com.project.rbxproject.MainActivity

internal class ServiceResetAction(private val activity: MainActivity) {
    suspend fun execute() {
        val service = activity.awaitMusicService()
        // Auto-play runs before the nordeza starts.
        service.resumeIfPaused()
        service.startNordeza()
    }
}
