/*
 * Waits for the music service, then pauses the session fade-out.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun pauseSessionFadeTask(activity: MainActivity) {
    activity.awaitMusicService().pauseSessionFadeOut()
}
