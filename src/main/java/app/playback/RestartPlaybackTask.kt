/*
 * Waits for the bound music service and resumes playback if paused.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.restartPlaybackTask() {
    val svc = awaitMusicService()
    svc.resumeIfPaused()
}
