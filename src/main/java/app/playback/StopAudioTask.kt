/*
 * Waits for the music service and releases its ambient audio.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.stopAudioTask() {
    val svc = awaitMusicService()
    svc.releaseAmbient()
}
