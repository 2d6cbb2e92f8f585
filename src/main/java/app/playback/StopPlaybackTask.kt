/*
 * Waits for the music service, then resumes the session and all ambients.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun stopPlaybackTask(activity: MainActivity) {
    val service = activity.awaitMusicService()
    service.resumeIfPaused()
    service.resumeAllAmbients()
}
