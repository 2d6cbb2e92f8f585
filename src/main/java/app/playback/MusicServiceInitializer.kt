package app.playback

import com.project.rbxproject.MainActivity
import com.project.rbxproject.audio.MusicService

/**
 * Waits for the [MusicService] and resumes its session.
 */
class MusicServiceInitializer(private val activity: MainActivity) {
    suspend fun invoke() {
        // Suspends until the service is available, so resuming never runs before it exists.
        val s = activity.awaitMusicService()
        s.resumeSession()
    }
}
