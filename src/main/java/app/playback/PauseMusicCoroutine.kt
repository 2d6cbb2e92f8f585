/*
 * Waits for the music service, then releases its ambient playback, like releaseMusicCoroutine.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.pauseMusicCoroutine() {
        val service = awaitMusicService()
        service.releaseAmbient()
    }
