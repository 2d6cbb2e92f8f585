/*
 * Restarts the music session at the saved position, skipping when none is saved.
 */
package app.playback

import com.project.rbxproject.MainActivity

private suspend fun MainActivity.syncPlaybackPosition() {
    val position = readPlaybackState() ?: return
    restartMusicSession(position, awaitMusicService().getSessionDurationMs())
}
