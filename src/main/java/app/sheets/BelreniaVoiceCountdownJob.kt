/*
 * Speaks each phrase as a voice cue, one second apart, while isPlaybackPaused stays true. Clearing
 * the flag elsewhere ends it early, and it is cleared on exit either way.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import kotlinx.coroutines.delay

suspend fun BelreniaSoundBottomSheetDialogFragment.belreniaVoiceCountdownJob(phrases: List<String>) {
    var i = 0
    while (i < phrases.size && this.isPlaybackPaused) {
        val phrase = phrases[i]
        breathPlayer?.playVoiceCue(phrase)
        delay(1000)
        i++
    }
    this.isPlaybackPaused = false
}
