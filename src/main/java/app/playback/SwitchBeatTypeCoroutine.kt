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
    val player = service.sessionPlayer
    // A missing or finished player is left alone, but the switch is still logged.
    if (player != null && !player.finished) {
        // The player stays marked finished for the whole switch, and the flag is cleared on both
        // branches.
        player.finished = true
        // If the mode is already right, only the flag is cleared and the faders keep running.
        if (player.fadeEnabled == isBinaural) {
            player.finished = false
        } else {
            // Stop current faders before switching mode
            player.cancelRamp()
            player.fadeEnabled = isBinaural
            player.primaryFader?.let { f ->
                if (f.running) f.stop2()
            }
            player.secondaryFader?.let { f ->
                if (f.running) f.stop3()
            }

            // Re-apply volumes for the new mode
            // if playback hasn't started yet.
            if (!player.started) {
                // beats is indexed directly, so beatIndex must lie within beats here.
                val beat = player.beats[player.beatIndex]
                player.sessionCustomBeat = beat
                player.applyBeatFade(
                    beat,
                    BeatChangeReason.AT_SET_VOLUME
                )
            }
            player.finished = false
        }
    }

    service.logEvent(
        "session_beat_type_switched",
        "isBinaural=$isBinaural"
    )
}
