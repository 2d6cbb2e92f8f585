/*
 * Waits for the music service, then fades out and stops the session.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun serviceWaitTask(activity: MainActivity) {
    activity.awaitMusicService().fadeOutAndStopSession()
}
