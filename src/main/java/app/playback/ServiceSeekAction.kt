package app.playback

import com.project.rbxproject.MainActivity

/**
 * This calls fadeOutNordeza with ms; it never calls seekTo.
 */
suspend fun MainActivity.seekService(ms: Long) {
	awaitMusicService().fadeOutNordeza(ms)
}
