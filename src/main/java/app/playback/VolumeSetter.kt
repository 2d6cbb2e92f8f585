/*
 * Waits for the music service, then sets its session player's volume if one exists.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.setVolume(volume: Float) {
	awaitMusicService().sessionPlayer?.setVolume(volume)
}
