/*
 * Replaces the beats of the music service's session player with a new list and, when the player is
 * paused, carries the paused position over to the new list before resyncing the service timer.
 * update first suspends on awaitMusicService, then takes one of four paths: an empty list changes
 * nothing, a started player gets the new beats from index 0, an unpaused player is left alone with
 * a warning, and a paused player has its index and in-beat position remapped. Only that last path
 * can yield a remaining time, which is written into the timer fields according to the timer state
 * and then logged.
 */
package app.playback

import android.util.Log
import app.audio3.SessionPosition
import com.project.rbxproject.MainActivity
import com.project.rbxproject.audio.MusicService
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat

class SessionItemsUpdater(
    private val activity: MainActivity,
    private val sessionItems: List<SessionCustomBeat>,
) {

    suspend fun update() {
        // Suspends until the activity supplies the music service; with no session player nothing
        // below changes and nothing is logged.
        val service = activity.awaitMusicService()
        val items = sessionItems

        val sessionPlayer = service.sessionPlayer
        if (sessionPlayer != null) {
            // Only the paused path can give a non-null remaining time; empty input, the started
            // path and the unpaused warning all leave the timer untouched.
            val remainingMs: Long? = if (items.isEmpty()) {
                null
            } else if (sessionPlayer.started) {
                // When started is true, the beats are swapped and the index restarts at 0, with no
                // position emitted and no fader change.
                sessionPlayer.beats = items
                sessionPlayer.beatIndex = 0
                sessionPlayer.rebuildBeatTimeline()
                sessionPlayer.computeTotalDuration()
                null
            } else if (!sessionPlayer.paused) {
                // Position can only be preserved while paused
                Log.w("PlayListManager", "updateSessionItems called while not paused \u2014 ignoring")
                null
            } else {
                // Paused — preserve position
                val savedIndex = sessionPlayer.beatIndex
                val savedPausedPosMs = sessionPlayer.pausedPositionMs

                // Capture old beat before replacing the beats (used for fader invalidation)
                val oldBeat = sessionPlayer.beats.getOrNull(savedIndex)

                sessionPlayer.beats = items
                sessionPlayer.rebuildBeatTimeline()
                sessionPlayer.computeTotalDuration()

                // Map old position to new beat list
                val newDurationsMs = sessionPlayer.beatDurations.toList()
                val newRealDurationsMs = items.map { it.fullTimeSeconds * 1000L }
                val oldRealDurationMs = if (oldBeat != null) oldBeat.fullTimeSeconds * 1000L else null

                val position: SessionPosition? = if (newDurationsMs.isEmpty()) {
                    null
                } else {
                    // An index beyond the new list is clamped: savedIndex 5 with three new beats
                    // gives 2, and because 2 differs from 5, the beat position restarts at 0.
                    val beatIndex = savedIndex.coerceIn(0, newDurationsMs.size - 1)

                    // If same beat index and same real duration, clamp position to new duration
                    val beatPositionMs = if (beatIndex == savedIndex && oldRealDurationMs != null &&
                        newRealDurationsMs.getOrNull(beatIndex) == oldRealDurationMs
                    ) {
                        // For example, a saved 90000 ms in a beat whose new timeline duration is
                        // 60000 ms becomes 60000.
                        savedPausedPosMs.coerceIn(0L, newDurationsMs[beatIndex])
                    } else {
                        0L
                    }

                    // Calculate session elapsed up to beatIndex
                    var sum = 0L
                    // With durations 60000, 120000 and 30000, index 2 and beat position 10000, the
                    // loop sums 180000 and the session elapsed time is 190000.
                    for (j in 0 until beatIndex) {
                        sum += newDurationsMs[j]
                    }
                    SessionPosition(beatIndex, beatPositionMs, sum + beatPositionMs)
                }

                if (position != null) {
                    val beatIndex = position.newIndex
                    sessionPlayer.beatIndex = beatIndex
                    sessionPlayer.sessionCustomBeat = items[beatIndex]
                    val sessionElapsedMs = position.sessionElapsedMs
                    // positionMs takes the session-wide elapsed time, while pausedPositionMs takes
                    // the time within the current beat.
                    sessionPlayer.positionMs = sessionElapsedMs
                    sessionPlayer.pausedPositionMs = position.beatElapsedMs

                    // If the beat's channels changed, stop and release the old faders
                    val newBeat = items[beatIndex]
                    // The faders survive only when an old beat exists and its left and right match
                    // the new beat's.
                    if (oldBeat == null || oldBeat.left != newBeat.left || oldBeat.right != newBeat.right) {
                        sessionPlayer.primaryFader?.stop2()
                        sessionPlayer.primaryFader?.release()
                        sessionPlayer.primaryFader = null
                        sessionPlayer.secondaryFader?.stop3()
                        sessionPlayer.secondaryFader?.release()
                        sessionPlayer.secondaryFader = null
                    }

                    sessionPlayer.emitPosition()
                    // A null durationMs counts as 0 and negatives floor at 0; for example, 210000
                    // total and 190000 elapsed leaves 20000.
                    val remaining = (sessionPlayer.durationMs ?: 0L) - sessionElapsedMs
                    if (remaining >= 0L) remaining else 0L
                } else {
                    null
                }
            }

            if (remainingMs != null) {
                // Dispatch is on the enum's ordinal, so reordering the timer state constants
                // changes which branch runs. Ordinals 0 and 3 only store the value, while 1 also
                // refreshes the display, the metadata title (the media session's TITLE, else
                // trackName) and the playback state. Ordinal 2 changes nothing, 4 also sets
                // fadeStartMs and the display, and any higher ordinal does nothing.
                when (service.timerState.ordinal) {
                    0 -> {
                        service.timerRemainingMs = remainingMs
                        service.timerDurationMs = remainingMs
                    }
                    1 -> {
                        service.timerRemainingMs = remainingMs
                        service.timerDurationMs = remainingMs
                        service.updateTimerDisplay(MusicService.formatTime(remainingMs))
                        val title = service.mediaSession?.controller?.metadata
                            ?.getText("android.media.metadata.TITLE")?.toString() ?: service.trackName
                        service.updateMetadata(title, service.nowPlaying)
                        service.syncPlaybackState()
                    }
                    2 -> {}
                    3 -> {
                        // Just store — do not update display or MediaSession
                        service.timerRemainingMs = remainingMs
                        service.timerDurationMs = remainingMs
                    }
                    4 -> {
                        service.fadeStartMs = remainingMs
                        service.timerRemainingMs = remainingMs
                        service.timerDurationMs = remainingMs
                        service.updateTimerDisplay(MusicService.formatTime(remainingMs))
                    }
                }
                // The event is logged whenever a remaining time was computed, including ordinal 2,
                // where no timer field changed.
                service.logEvent(
                    "session_items_updated_preserving_position",
                    "count=${items.size}, newRemainingTotal=${remainingMs}ms, timerState=${service.timerState}"
                )
            }
        }
    }
}
