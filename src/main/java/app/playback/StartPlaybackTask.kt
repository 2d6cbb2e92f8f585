/*
 * Waits for the music service, then resumes it if paused.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.startPlaybackTask() {
    awaitMusicService().resumeIfPaused()
}
