/*
 * Waits for the music service, then sets the nordeza manager volume.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.setVolumeCoroutine2(volume: Float?) {
    val s = awaitMusicService()
    val value = volume!!
    s.nordezaManager?.setVolume(value)
}
