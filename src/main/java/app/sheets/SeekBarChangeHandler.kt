/*
 * Routes one SeekBar's three callbacks to volume handling for the target chosen by kind. At touch
 * start, PlayPage may show an upsell, and the controller unmutes itself. On each change, the raw
 * value goes to a label and a scaled value goes to a player, the activity or volumeScale. At
 * release, PlayPage promotes a playing mix, and the controller restarts auto-hide and saves the
 * level.
 */
package app.sheets

import android.media.MediaPlayer
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.analytics.VolumeSeekbarController
import app.audio3.MixPlaybackCoordinator
import app.audio2.VolumeConverter
import app.playback.setVolumeCoroutine3
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.FadeOutSoundBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.launch

/**
 * kind picks the target type: 0 is the BelreniaSound fragment, 1 is the FadeOutSound fragment, 2
 * is the PlayPage fragment, and any other value is a VolumeSeekbarController. A mismatched target
 * throws ClassCastException on the first callback.
 */
class SeekBarChangeHandler(
    private val kind: Int,
    private val target: Any,
) : SeekBar.OnSeekBarChangeListener {
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        when (kind) {
            // These kinds do nothing at touch start; their volume applies in onProgressChanged.
            0, 1 -> { }
            2 -> {
                val fragment = target as PlayPageBottomSheetDialogFragment
                // Once eligible, user changes are also dropped in onProgressChanged, so dragging
                // only shows the upsell.
                if (fragment.isEligibleForUpsell()) {
                    fragment.showAmbientUpsell()
                }
            }
            else -> {
                val controller = target as VolumeSeekbarController
                // Only a muted controller reacts. It unmutes, refreshes its UI, and pushes the
                // bar's level, or the saved volume when seekBar is null, scaled into volumeScale.
                if (controller.isMuted()) {
                    controller.setMuted(false)
                    controller.updateVolumeUi()
                    val v = seekBar?.progress ?: controller.getSavedVolume()
                    controller.viewModel.volumeScale.value = VolumeConverter.scale(v)
                }
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        when (kind) {
            0, 1 -> { }
            2 -> {
                val c = target as PlayPageBottomSheetDialogFragment
                // On release, a playing mix is promoted to the current mix, as it is during
                // user-driven changes.
                if (c.mixPlaybackCoordinator.isPlayingMix()) {
                    MixPlaybackCoordinator.promoteToCurrentMix(
                        c.mixPlaybackCoordinator
                    )
                }
            }
            else -> {
                val controller = target as VolumeSeekbarController
                // Restart auto-hide countdown.
                controller.autoHide.restart()

                // A null seekBar falls back to 50. The raw level goes both to soundVolume and to
                // prefs under the BELRENIA key.
                val progress = seekBar?.progress ?: 50
                controller.viewModel.soundVolume.value = progress
                controller.viewModel.prefs.putInt2(progress, "BELRENIA_SOUND_SETTING_VOLUME_LEVEL")
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (kind) {
            0 -> {
                val fragment = target as BelreniaSoundBottomSheetDialogFragment
                // When the user slides the SeekBar, it sets the volume of the media player.
                fragment.volumeLevel = progress
                (fragment.binding!!.scrollCarousel as TextView).text = progress.toString()
                // The label and volumeLevel take the raw value; the player gets the scaled value,
                // and a null breathPlayer skips it.
                fragment.breathPlayer?.setVolume(VolumeConverter.scale(progress))
            }
            1 -> {
                val fragment = target as FadeOutSoundBottomSheetDialogFragment
                // When the user slides the SeekBar, it sets the volume of the media player.
                fragment.volume = progress
                (fragment.binding!!.scrollCarousel as TextView).text = progress.toString()
                val volume = progress

                // The player's extra is cast to MediaPlayer and gets the same scaled value on both
                // channels; a null player or extra is skipped.
                val mediaPlayer = fragment.soundPlayer
                mediaPlayer?.let {
                    val vol = VolumeConverter.scale(volume)
                    (it.extra as MediaPlayer?)?.setVolume(vol, vol)
                }
            }
            2 -> {
                val fragment = target as PlayPageBottomSheetDialogFragment
                // User changes are ignored while the upsell applies
                if (fromUser && fragment.isEligibleForUpsell()) {
                    return
                }
                // Only user changes promote a playing mix; programmatic setProgress calls do not.
                if (fromUser) {
                    val c = fragment
                    if (c.mixPlaybackCoordinator.isPlayingMix()) {
                        MixPlaybackCoordinator.promoteToCurrentMix(
                            c.mixPlaybackCoordinator
                        )
                    }
                }
                val b = fragment.binding
                if (b != null) {
                    b.countText.text = progress.toString()
                }
                val volumeLevel = VolumeConverter.scale(progress)

                // A detached fragment has no activity, so no player volume changes. The label and
                // volumeLive are still written.
                val c = fragment.activity
                if (c != null) {
                    val activity = c as MainActivity
                    activity.volumeLevel = volumeLevel
                    // Sets the volume of the media player.
                    activity.lifecycleScope.launch {
                        activity.setVolumeCoroutine3(volumeLevel)
                    }
                    activity.setVolumeLevel(volumeLevel)
                }

                // Save volume
                fragment.getTimerViewModel()
                    .volumeLive
                    .value = seekBar?.progress!!
            }
            else -> {
                val controller = target as VolumeSeekbarController
                // Don't auto-hide while the user is interacting with it.
                controller.autoHide.cancel()

                // The label always follows progress; volumeScale changes only while volume control
                // is enabled.
                controller.seekbarText.text = progress.toString()
                if (controller.volumeControlEnabled) {
                    controller.viewModel.volumeScale.value = VolumeConverter.scale(progress)
                }
            }
        }
    }
}
