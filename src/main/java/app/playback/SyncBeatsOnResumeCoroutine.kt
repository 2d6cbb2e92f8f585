/*
 * Time left is the session's total duration minus the start time of the beat before beatIndex. The
 * skip length sums the full lengths of beats from beatIndex to the end. Without a player, time
 * left is 0 and nothing restarts.
 */
package app.playback

import com.project.rbxproject.MainActivity
import kotlin.math.min

/** Restarts the music session with the time left and the length of the beats still to come. */
suspend fun syncBeatsOnResume(activity: MainActivity) {
    val service = activity.awaitMusicService()
    val remainingMs = run {
        val player = service.getSessionPlayer()
        if (player != null) {
            val beatStartTimes = player.beatStartTimes
            // Example: with start times 0, 60000 and 120000, beatIndex 2 and total 180000, entry 1
            // (60000) is used, leaving 120000 ms.
            val currentBeatStartMs = if (
                player.beatIndex > 0 && beatStartTimes.isNotEmpty()
            ) {
                beatStartTimes[
                    min(
                        player.beatIndex - 1,
                        beatStartTimes.size - 1
                    )
                ]
            } else {
                0L
            }
            player.totalDurationMs - currentBeatStartMs
        } else {
            0L
        }
    }
    if (remainingMs > 0) {
        val player = service.getSessionPlayer()
        var skipMs = 0L
        if (player != null && player.beats.isNotEmpty()) {
            // Clamping keeps the loop inside the list when beatIndex is past the last beat or
            // negative.
            val firstRemainingBeat = player.beatIndex.coerceIn(
                0,
                player.beats.size - 1
            )
            for (i in firstRemainingBeat until player.beats.size) {
                skipMs += (player.beats[i].fullTimeSeconds.toLong() * 1000L)
            }
        }
        activity.restartMusicSession(
            remainingMs, skipMs
        )
    }
}
