/*
 * Waits for the music service, then sets the nordeza manager's volume; nothing happens if that
 * manager is null.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.setVolumeCoroutine3(volume: Float) {
        val service = awaitMusicService()
        service.nordezaManager?.setVolume(volume)
    }
