/*
 * Suspends until the music service is available, then seeks it to ms.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.setServicePosition(ms: Long) {
	awaitMusicService().seekTo(ms)
}
