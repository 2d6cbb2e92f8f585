package app.ui.callbacks

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import app.nordeza.ui.BeatMode

/**
 * receiver type depends on kind: 0 is CustomCreationFragment, 1 is
 * MainTimerBottomSheetDialogFragment, anything else is Chip. A mismatch throws ClassCastException.
 */
class CheckedChangeListener(
    private val kind: Int,
    private val receiver: Any
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, z: Boolean) {
        val target = receiver
        when (kind) {
            0 -> {
                val decimalFormat = CustomCreationFragment.decimalFormat
                val fragment = target as CustomCreationFragment
                // Checked means isochronic and unchecked means binaural. Both the view model and
                // the audio engine are set so stored state and sound agree.
                val beatMode = if (z) BeatMode.ISOCHRONIC else BeatMode.BINAURAL
                beatMode.toString()
                fragment.beatViewModel.setBeatType(beatMode)
                val audioEngine2 = fragment.audioEngine
                audioEngine2.setPreviewType(beatMode)
            }
            1 -> {
                val fragment = target as MainTimerBottomSheetDialogFragment
                val prefsManager = fragment.sharedPreferencesManager
                // Persists the switch state under the FADE_OUT_TIMER_VIBRATION key.
                prefsManager.putBoolean("FADE_OUT_TIMER_VIBRATION", z)
            }
            else -> {
                val chip = target as Chip
                val chipGroupHolder = chip.D
                if (chipGroupHolder != null) {
                    val stateHolder = (chipGroupHolder as p5.f_2).d as C0.P_2
                    var shouldUpdate = false
                    if (z) {
                        shouldUpdate = stateHolder.b(chip)
                    } else {
                        shouldUpdate = stateHolder.i(chip, stateHolder.e)
                    }
                    // Group state is updated before the chip's own delegate below receives the
                    // event.
                    if (shouldUpdate) {
                        stateHolder.e()
                    }
                }
                val delegate = chip.C
                // Forwarded only when a delegate is set.
                delegate?.onCheckedChanged(compoundButton, z)
            }
        }
    }
}
