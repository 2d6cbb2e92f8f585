/*
 * Starts the music service's timer with the given delay and fade length.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.scheduleFadeTask(
    delayMs: Long,
    fadeMs: Long,
) {
    awaitMusicService().startTimer(delayMs, fadeMs)
}
