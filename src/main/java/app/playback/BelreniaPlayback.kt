package app.playback

import android.util.Log
import app.tasks.AppUtils
import app.audio3.BelreniaMediaPlayer
import com.project.rbxproject.MainActivity

/**
 * Recreates the service's [BelreniaMediaPlayer], configures its inhale/exhale timings
 * from the session sequence, then applies the sound and the volume.
 */
internal suspend fun belreniaPlayback(
    activity: MainActivity,
    mode: String,
    volume: Float
) {
    // Ensure MusicService is retrieved first
    val musicService = activity.awaitMusicService()

    val actualSequence = activity.sessionViewModel.sequences.value

    // Release the current belrenia player and create a new one
    val currentPlayer = musicService.belreniaPlayer
    // The old player is released before it is replaced, so its resources are not left held.
    currentPlayer?.releaseResources()
    musicService.belreniaPlayer = BelreniaMediaPlayer(
        musicService, 
        musicService.mixpanelWrapper
    )

    // The mode is checked against pro access before it is applied to the player.
    val sanitizedMode = AppUtils.sanitizeBreathingMode(
        mode,
        musicService.mediaStateHelper.hasProAccess()
    )

    // Configure timing from sequence
    val configuredPlayer = musicService.belreniaPlayer
    if (configuredPlayer != null) {
        if (actualSequence != null) {
            var inhaleDuration = 0
            var exhaleDuration = 0
            // Names are compared in upper case. The last INHALE and EXHALE seen are used, stopping
            // once both are positive. Inhale 4, hold 7, exhale 8 gives 4 and 8.
            for (instruction in actualSequence) {
                val type = instruction.name.uppercase()
                if (type == "INHALE") inhaleDuration = instruction.durationInSeconds
                else if (type == "EXHALE") exhaleDuration = instruction.durationInSeconds
                if (inhaleDuration > 0 && exhaleDuration > 0) break
            }
            // If either duration is zero or missing, the player keeps its own timings. A null
            // sequence skips this without a warning.
            if (inhaleDuration > 0 && exhaleDuration > 0) {
                configuredPlayer.inhaleSeconds = inhaleDuration
                configuredPlayer.exhaleSeconds = exhaleDuration
            } else {
                Log.w("BelreniaMediaPlayer", "Invalid inhale or exhale duration found in sequence")
            }
        }
    }

    // Apply sound and volume
    musicService.belreniaPlayer?.applyMode(sanitizedMode)
    musicService.belreniaPlayer?.setVolume(volume)

    musicService.sessionState.activeAudioManagers.add("BelreniaMediaPlayer")
    musicService.logEvent("belrenia_media_initialized", "sound=$sanitizedMode")
}
