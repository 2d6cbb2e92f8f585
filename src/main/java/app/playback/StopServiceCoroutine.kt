/*
 * Suspends until the music service is available, then calls its releaseAmbient.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun stopService(activity: MainActivity) {
    val service = activity.awaitMusicService()
    service.releaseAmbient()
}
