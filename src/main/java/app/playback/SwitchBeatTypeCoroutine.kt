package app.playback

import app.audio3.BeatChangeReason
import com.project.rbxproject.MainActivity

/**
 * Switches the active session between binaural
 * and non-binaural beats.
 */
suspend fun switchBeatType(
    activity: MainActivity,
    isBinaural: Boolean
) {
    val service = activity.awaitMusicService()
    val player = service.getSessionPlayer()
    // A missing or finished player is left alone, but the switch is still logged.
    if (player != null && !player.isFinished) {
        // The player stays marked finished for the whole switch, and the flag is cleared on both
        // branches.
        player.isFinished = true
        // If the mode is already right, only the flag is cleared and the faders keep running.
        if (player.isBinaural == isBinaural) {
            player.isFinished = false
        } else {
            // Stop current faders before switching mode
            player.cancelRamp()
            player.isBinaural = isBinaural
            player.primaryFader?.let { f ->
                if (f.isRunning) f.stop()
            }
            player.secondaryFader?.let { f ->
                if (f.isRunning) f.stop()
            }

            // Re-apply volumes for the new mode
            // if playback hasn't started yet.
            if (!player.isStarted) {
                // beats is indexed directly, so beatIndex must lie within beats here.
                val beat = player.beats[player.beatIndex]
                player.currentBeat = beat
                player.applyBeatFade(
                    beat,
                    BeatChangeReason.AT_SET_VOLUME
                )
            }
            player.isFinished = false
        }
    }

    service.logEvent(
        "session_beat_type_switched",
        "isBinaural=$isBinaural"
    )
}
