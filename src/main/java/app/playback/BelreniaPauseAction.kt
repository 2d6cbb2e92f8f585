/*
 * Pauses the belrenia player of the music service once that service is ready, then logs a pause
 * event. The player's phase picks which media player pauses, and its position and fade level are
 * stored on the player. The event is logged even when there is no player or its mode skips the
 * pause.
 */
package app.playback

import com.project.rbxproject.MainActivity

internal class BelreniaPauseAction(private val activity: MainActivity) {
    suspend fun execute() {
        val service = activity.awaitMusicService()
        val player = service.belreniaPlayer
        if (player != null) {
            val mode = player.mode
            // Modes "None" and "Voice" leave the player untouched; any other mode string, unknown
            // ones included, goes on to pause.
            if (mode != "None" && mode != "Voice") {
                // Pending inhale and exhale callbacks are removed from the handler before their
                // references are cleared, so no scheduled phase change fires after the pause.
                player.inhaleRunnable?.let { player.handler.removeCallbacks(it) }
                player.exhaleRunnable?.let { player.handler.removeCallbacks(it) }
                player.inhaleRunnable = null
                player.exhaleRunnable = null

                // Ordinal 0 pauses the primary player and 2 the secondary; any other phase only
                // has its callbacks cancelled.
                when (player.phase.ordinal) {
                    0 -> {
                        player.inhalePlaying = false
                        player.pausedPositionMs = player.primaryPlayer?.currentPosition ?: 0
                        player.primaryPlayer?.pause()
                        if (mode == "Breathing" ||
                            mode == "Music" ||
                            mode == "Bell") {
                            // Only these three modes recompute pausedFadeLevel; other modes keep
                            // its earlier value.
                            player.pausedFadeLevel = player.volumeAt(
                                player.pausedPositionMs, true)
                            val schedule = player.inhaleSchedule
                            if (schedule != null && schedule.hasFadeOut() &&
                                player.pausedPositionMs >= schedule.fadeOutStartMs) {}
                        }
                    }
                    2 -> {
                        player.exhalePlaying = false
                        player.pausedPositionMs = player.secondaryPlayer?.currentPosition ?: 0
                        player.secondaryPlayer?.pause()
                        if (mode == "Breathing" ||
                            mode == "Music" ||
                            mode == "Bell") {
                            player.pausedFadeLevel = player.volumeAt(
                                player.pausedPositionMs, false)
                            val schedule = player.exhaleSchedule
                            if (schedule != null && schedule.hasFadeOut() &&
                                player.pausedPositionMs >= schedule.fadeOutStartMs) {}
                        }
                    }
                }
            }
        }
        service.logEvent("belrenia_audio_paused", null)
    }
}
