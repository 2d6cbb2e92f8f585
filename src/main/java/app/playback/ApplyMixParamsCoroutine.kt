/*
 * Waits for the music service, then passes one mix's volume and fade duration to its ambient
 * sounds manager on the main thread.
 */
package app.playback

import com.project.rbxproject.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.applyMixParamsCoroutine(mixId: Int, volume: Float, fadeMs: Int) {
        val service = awaitMusicService()
        val ambientSoundsManager = service.ambientSoundsManager
        withContext(Dispatchers.Main) {
            ambientSoundsManager.setVolume(mixId, volume, fadeMs)
        }
    }
