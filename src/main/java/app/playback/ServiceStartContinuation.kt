/*
 * Waits for the music service, then pauses it if it is playing.
 */
package app.playback

import com.project.rbxproject.MainActivity

private suspend fun MainActivity.pauseWhenReady() {
    awaitMusicService().pauseIfPlaying()
}
