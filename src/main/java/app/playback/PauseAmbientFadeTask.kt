/*
 * Waits for the music service, then pauses the ambient fade-out.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun pauseAmbientFadeTask(activity: MainActivity) {
    activity.awaitMusicService().pauseAmbientFadeOut()
}
