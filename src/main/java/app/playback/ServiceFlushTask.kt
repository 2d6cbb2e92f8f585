/*
 * Suspends until the music service is available, then cancels its timer.
 */
package app.playback

import com.project.rbxproject.MainActivity

suspend fun serviceFlushTask(activity: MainActivity) {
    activity.awaitMusicService().cancelTimer()
}
