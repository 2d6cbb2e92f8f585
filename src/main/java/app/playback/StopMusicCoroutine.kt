/*
 * Waits for the music service, then pauses all its ambient sounds rather than releasing them.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.stopMusicCoroutine() {
        val service = awaitMusicService()
        service.pauseAllAmbients()
    }
