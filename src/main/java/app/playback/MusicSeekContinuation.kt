/*
 * Waits for the music service, then fades out ambient sound at position.
 */
package app.playback

import com.project.rbxproject.MainActivity

private suspend fun MainActivity.seekMusic(position: Long) {
    awaitMusicService().fadeOutAmbient(position)
}
