/*
 * Waits for the music service, then releases its ambient playback.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.serviceActionCoroutine() {
    val s = awaitMusicService()
    s.releaseAmbient()
}
