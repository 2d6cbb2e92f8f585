/*
 * One click listener serves several controls of the custom creation screen, choosing its action by
 * pressType. The actions open the frequency or volume input sheet, show the premium gate for
 * isochronic tones, start or stop the preview, open the save sheet, or show the exit dialog. Each
 * branch reads beatViewModel.state.value when the click happens, so a sheet opens with the values
 * current at that moment. The preview branch keeps the audio engine, the waveform view, the play
 * icon and the view model's playing flag in step.
 */
package app.ui.callbacks

import android.os.Bundle
import app.analytics.SessionState
import app.nordeza.ui.Editing
import com.project.rbxproject.BottomSheetDialogFragments.FrequencyInputBottomSheet
import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.CustomCreationFragment

class CustomCreationClickListener(
    private val f: CustomCreationFragment,
    private val pressType: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (pressType) {
            0 -> {
                val uiState = f.beatViewModel.state.value
                val sheet = FrequencyInputBottomSheet().apply {
                    arguments = Bundle().apply {
                        putString("type", "BEAT")
                        // The beat is passed as a Float under "value", and "type" tells the shared
                        // sheet which field it is editing.
                        putFloat("value", uiState.beat.value)
                    }
                }
                sheet.show(f.parentFragmentManager, "beat_frequency_input")
            }
            1 -> {
                val currentBinding = f.binding!!
                // The tone toggle is unchecked before the gate is shown, so the option stays off
                // whatever the gate's result.
                if (currentBinding.toneToggle.isChecked) {
                    currentBinding.toneToggle.isChecked = false
                }
                (f.activity as? MainActivity)?.let { mainActivity ->
                    mainActivity.onCloseCallback = MainActivityTask(mainActivity, 0)
                    // onCloseCallback is assigned before the gate is shown, so it is already in
                    // place when the gate closes.
                    mainActivity.showPremiumGate(
                        "Custom Creation Fragment",
                        "Custom Beat",
                        "Custom Creation: Isochronic tones"
                    )
                }
            }
            2 -> {
                val uiState = f.beatViewModel.state.value
                val isPlaying = uiState.isPreviewPlaying
                val engine = f.audioEngine

                if (!isPlaying) {
                    // Any session in the PLAYING state is stopped first, so the preview does not
                    // start over it.
                    if (f.playbackViewModel.sessionStateLive.value == SessionState.PLAYING) {
                        (f.activity as? MainActivity)?.stopAndResetAudio()
                    }
                    val c = uiState.carrier.value
                    val b = uiState.beat.value
                    // The carrier goes to lowFrequency and the beat to highFrequency; for example,
                    // carrier 200 and beat 10 set lowFrequency 200 and highFrequency 10.
                    engine.lowFrequency = c
                    engine.highFrequency = b
                    engine.play()

                    // The animation is skipped only when HIDE_WAVEFORM_ANIMATION is true; a
                    // missing preference defaults to false, so the animation plays.
                    val shouldHideWaveformAnimation = f.sharedPreferencesManager.getBoolean("HIDE_WAVEFORM_ANIMATION", false)
                    if (!shouldHideWaveformAnimation) f.binding!!.waveformView.play()
                    f.binding!!.playButton.setIconResource(R.drawable.outline_pause_24)
                    f.beatViewModel.setPlaying(true)
                } else {
                    engine.stop()
                    // The waveform is paused on every stop, even when the preference kept it from
                    // starting.
                    f.binding!!.waveformView.pause()
                    f.binding!!.playButton.setIconResource(R.drawable.outline_play_arrow_24)
                    f.beatViewModel.setPlaying(false)
                }
            }
            3 -> {
                val uiState = f.beatViewModel.state.value
                val isUpdating = uiState.mode is Editing
                // Only Editing mode yields a title; otherwise the sheet receives an empty name and
                // isUpdating false.
                val sessionName = (uiState.mode as? Editing)?.originalTitle ?: ""

                val currentFragment = f
                currentFragment.let { safeFragment ->
                    val bottomSheet = SaveItemBottomSheet().apply {
                        arguments = Bundle().apply {
                            putBoolean("isSessionCreation", false)
                            putBoolean("isUpdating", isUpdating)
                            putString("name", sessionName)
                        }
                    }
                    bottomSheet.show(safeFragment.parentFragmentManager, "SaveItemBottomSheet")
                }
            }
            4 -> {
                val currentFragment = f
                currentFragment.showExitDialog()
            }
            5 -> {
                val uiState = f.beatViewModel.state.value
                val sheet = FrequencyInputBottomSheet().apply {
                    arguments = Bundle().apply {
                        putString("type", "CARRIER")
                        putFloat("value", uiState.carrier.value)
                    }
                }
                sheet.show(f.parentFragmentManager, "carrier_frequency_input")
            }
            else -> {
                // This branch handles pressType 6 and any other unmatched value.
                val title = f.getString(R.string.preview_volume_label)
                val uiState = f.beatViewModel.state.value
                val sheet = VolumeInputBottomSheet().apply {
                    arguments = Bundle().apply {
                        putString("target", "BEAT")
                        putString("title", title)
                        // Unlike the frequency sheets, the volume is passed as an Int, under the
                        // target "BEAT".
                        putInt("value", uiState.previewVolume)
                    }
                }
                sheet.show(f.parentFragmentManager, "preview_volume_input")
            }
        }
    }
}
