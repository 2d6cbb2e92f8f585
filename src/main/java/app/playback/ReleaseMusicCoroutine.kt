/*
 * Waits for the music service, then releases its ambient playback, like pauseMusicCoroutine.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.releaseMusicCoroutine() {
        val service = awaitMusicService()
        service.releaseAmbient()
    }
