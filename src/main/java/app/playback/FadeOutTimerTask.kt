/*
 * Restarts the music session at the saved position with the service's fade length, or does nothing
 * if no position is saved.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.fadeOutTimerTask() {
    val positionMs = readPlaybackState() ?: return
    val fadeDurationMs = awaitMusicService().fadeOutDurationMs()
    restartMusicSession(positionMs, fadeDurationMs)
}
