/*
 * Switches the breath player to the picked option, with the saved volume level scaled for the
 * player. It then either starts normal playback or starts the spoken countdown. isPlaybackPaused
 * serves as the flag that keeps the countdown loop alive.
 */
package app.sheets

import androidx.lifecycle.lifecycleScope
import app.sound.model.FadeOutSoundDataObject
import app.audio2.VolumeConverter
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun BelreniaSoundBottomSheetDialogFragment.belreniaSoundSelectedAction(option: FadeOutSoundDataObject) {
    breathPlayer?.releaseResources()
    breathPlayer?.applyMode(option.title)
    val v = volumeLevel
    val value = VolumeConverter.scale(v)
    breathPlayer?.setVolume(value)

    // The second branch is reached only when option.title is "Voice". If selectedSound is not
    // "Voice", or a countdown is already running, nothing more happens.
    when {
        option.title != "Voice" -> {
            breathPlayer?.startPlayback()
            this.isPlaybackPaused = false
        }
        this.selectedSound == "Voice" && !this.isPlaybackPaused -> {
            // Set before launching, because belreniaVoiceCountdownJob loops only while this flag
            // is true.
            this.isPlaybackPaused = true
            val phrases = listOf("1", "INHALE", "3", "2", "1", "HOLD", "3", "2", "1", "EXHALE", "3", "2", "1", "INHALE", "3", "2", "1")
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                belreniaVoiceCountdownJob(phrases)
            }
        }
    }
}
