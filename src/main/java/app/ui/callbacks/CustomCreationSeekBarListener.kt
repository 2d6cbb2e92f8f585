/*
 * Reacts to the three seek bars of the custom creation screen, with one listener instance per bar
 * picked by branch: 0 for the carrier, 1 for the beat and any other value for volume. Each drag
 * stores the new value in the beat view-model and reads it back from its state before handing it
 * to the audio engine. While the preview plays, frequency pushes during a drag are rate-limited
 * through the fragment's shared lastToggleTime. Releasing the bar sends the final value, so a
 * skipped last step still reaches the engine.
 */
package app.ui.callbacks

import android.widget.SeekBar
import app.nordeza.ui.FrequencyValue
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.util2.NumberFormatter
import app.viewmodel.CustomBeatViewModel
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import kotlinx.coroutines.flow.update

class CustomCreationSeekBarListener(
    private val fragment: CustomCreationFragment,
    private val branch: Int,
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, i: Int, z: Boolean) {
        when (branch) {
            0 -> {
                val audioEngine = fragment.audioEngine
                // Only user drags are handled; progress set from code (z false) changes nothing
                // here.
                if (z) {
                    try {
                        val viewModel = fragment.beatViewModel
                        // The carrier frequency is kept at 21 Hz or above
                        var carrier = CustomBeatViewModel.normalizeHz(i / 1000.0f)
                        if (carrier < 21.0f) {
                            carrier = 21.0f
                        }
                        viewModel.mutableState.update { it.copy(carrier = FrequencyValue(carrier)) }
                        fragment.sharedPreferencesManager.prefs.edit()
                            .putFloat("CUSTOM_CREATION_LAST_CARRIER_HZ", carrier)
                            .apply()

                        // Throttle frequency updates while the preview is playing
                        val currentTimeMillis = System.currentTimeMillis()
                        // Pushes to the engine only if at least layoutDelayMs has passed since the
                        // last push. For example, with a 100 ms delay and the last push at 1000, a
                        // change at 1050 is skipped and one at 1100 goes through. Only the low end
                        // of the range changes; the high end is kept.
                        if (audioEngine.isPlaying && currentTimeMillis - fragment.lastToggleTime >= fragment.layoutDelayMs) {
                            fragment.lastToggleTime = currentTimeMillis
                            audioEngine.setFrequencyRange(
                                fragment.beatViewModel.state.value.carrier.value,
                                audioEngine.highFrequency
                            )
                        }
                    } catch (e: NumberFormatException) {
                        // The exception is logged and swallowed, so the drag goes on.
                        FirebaseCrashlytics.getInstance().log(e.toString())
                    }
                }
            }
            1 -> {
                val audioEngine = fragment.audioEngine
                if (z) {
                    try {
                        // The view-model converts the raw progress, and the waveform and engine
                        // then use the converted beat from its state, not i.
                        fragment.beatViewModel.setBeatFromMillis(i)
                        val value = fragment.beatViewModel.state.value
                        fragment.binding!!.waveformView.setFrequencyImmediate(value.beat.value)
                        if (audioEngine.isPlaying) {
                            val sharedPreferencesManager = fragment.sharedPreferencesManager
                                ?: throw UninitializedPropertyAccessException(
                                    "lateinit property sharedPreferencesManager has not been initialized"
                                )
                            // The waveform animation restarts during a playing drag unless the
                            // user turned it off in preferences.
                            if (!sharedPreferencesManager.getBoolean("HIDE_WAVEFORM_ANIMATION", false)) {
                                fragment.binding!!.waveformView.play()
                            }
                        }

                        val currentTimeMillis = System.currentTimeMillis()
                        // This is the same throttle as on the carrier bar, but here only the high
                        // end of the range changes.
                        if (audioEngine.isPlaying && currentTimeMillis - fragment.lastToggleTime >= fragment.layoutDelayMs) {
                            fragment.lastToggleTime = currentTimeMillis
                            val beat = value.beat.value
                            audioEngine.setFrequencyRange(
                                audioEngine.lowFrequency,
                                beat
                            )
                        }
                    } catch (e: NumberFormatException) {
                        FirebaseCrashlytics.getInstance().log(e.toString())
                    }
                }
            }
            else -> {
                if (z) {
                    // The icon takes a fraction, so progress 75 becomes 0.75.
                    fragment.binding!!.volumeLabel.text = NumberFormatter.format(i)
                    fragment.audioEngine.setVolume(i)
                    fragment.beatViewModel.setPreviewVolume(i)
                    fragment.binding!!.volumeIcon.setVolumeLevel(i / 100.0f)
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        when (branch) {
            0 -> {
                // Carrier and beat drags set isPreviewing; the volume bar only gives haptic
                // feedback.
                seekBar.performHapticFeedback(4)
                fragment.isPreviewing = true
            }
            1 -> {
                seekBar.performHapticFeedback(4)
                fragment.isPreviewing = true
            }
            else -> {
                seekBar.performHapticFeedback(4)
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (branch) {
            0 -> {
                // This push skips the throttle, so the engine ends on the exact value even when
                // the last drag step was skipped.
                fragment.isPreviewing = false
                val carrier = fragment
                    .beatViewModel
                    .state
                    .value
                    .carrier
                    .value
                fragment.audioEngine.setFrequencyRange(carrier, fragment.audioEngine.highFrequency)
            }
            1 -> {
                fragment.isPreviewing = false
                val beat = fragment
                    .beatViewModel
                    .state
                    .value
                    .beat
                    .value
                fragment.audioEngine.setFrequencyRange(fragment.audioEngine.lowFrequency, beat)
            }
            else -> {
            }
        }
    }
}
