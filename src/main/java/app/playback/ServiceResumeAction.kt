/*
 * Waits for the music service, then fades out and stops its ambient audio.
 */
package app.playback

import com.project.rbxproject.MainActivity

internal class ServiceResumeAction(private val activity: MainActivity) {
    suspend fun execute() {
        val service = activity.awaitMusicService()
        service.fadeOutAndStopAmbient()
    }
}
