/*
 * Routes a CompoundButton check change to one of two receivers, chosen by kind. Kind 0 turns the
 * checked state into a beat mode and pushes it to both the fragment's beat view model and its
 * audio engine preview. Kind 1 stores the state as the FADE_OUT_TIMER_VIBRATION boolean through
 * the fragment's preferences manager. Any other kind does nothing.
 */
package app.ui.callbacks

import android.widget.CompoundButton
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import app.nordeza.ui.BeatMode

/**
 * receiver type depends on kind: 0 is CustomCreationFragment, 1 is
 * MainTimerBottomSheetDialogFragment. A mismatch throws ClassCastException.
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
                // Checked picks ISOCHRONIC and unchecked picks BINAURAL. The same value goes to
                // the view model and to the preview, so the two agree.
                val beatMode = if (z) BeatMode.ISOCHRONIC else BeatMode.BINAURAL
                beatMode.toString()
                fragment.beatViewModel.setBeatType(beatMode)
                val audioEngine2 = fragment.audioEngine
                audioEngine2.setPreviewType(beatMode)
            }
            1 -> {
                val fragment = target as MainTimerBottomSheetDialogFragment
                val prefsManager = fragment.sharedPreferencesManager
                prefsManager.putBoolean("FADE_OUT_TIMER_VIBRATION", z)
            }
            // Any other kind (Material's own Chip group listener) waits in CheckedChangeListener.rest.kt.
        }
    }
}
