/*
 * Keeps the volume seekbar, mute icon and visibility icon in step with the view model's mute,
 * volume and visibility values, writing mute state and the last volume to prefs. Click handlers
 * call setMuted and then updateVolumeUi, or flip volumeVisible and then call updateProgressIcon,
 * so each update method reads the value just written. When volumeControlEnabled is false, both
 * icons are hidden whatever the state.
 */
package app.analytics

import app.autohide.AutoHideController
import app.audio2.VolumeConverter
import app.ui.callbacks.BelreniaPlayCallback
import app.viewmodel.BelreniaViewModel
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.gms.internal.play_billing.q0_2
import com.project.rbxproject.R

class VolumeSeekbarController(
    val viewModel: BelreniaViewModel,
    val seekbar: SeekBar,
    val seekbarText: TextView,
    val volumeContainer: View,
    val muteIcon: ImageView,
    val progressIcon: ImageView,
    val autoHide: AutoHideController,
    val volumeControlEnabled: Boolean
) {

    var progressListener: BelreniaPlayCallback? = null

    /**
     * A null value counts as not muted.
     */
    fun isMuted() = viewModel.soundsMuted.value == true

    fun setMuted(muted: Boolean) {
        viewModel.soundsMuted.value = muted
        viewModel.prefs.putBoolean("BELRENIA_SOUNDS_MUTED", muted)
    }

    /**
     * Falls back to 50 when no volume has been stored in the model.
     */
    fun getSavedVolume(): Int = viewModel.soundVolume.value ?: 50

    fun updateVolumeUi() {
        val muted = isMuted()

        val iconState = if (!volumeControlEnabled) {
            MuteIconState(R.drawable.ic_mute, View.GONE)
        } else {
            MuteIconState(
                iconDrawable = if (!muted) R.drawable.ic_volume_on else R.drawable.ic_mute,
                visibility = View.VISIBLE
            )
        }
        muteIcon.setImageResource(iconState.iconDrawable)
        muteIcon.visibility = iconState.visibility

        // Unmuting restores the saved level only when the bar sits at 0; muting saves the current
        // level first. Example: at progress 70, muting stores 70 and sets the bar to 0; unmuting
        // then finds 0 and restores 70.
        if (!muted) {
            if (seekbar.progress == 0) {
                val last = getSavedVolume()
                // The false argument sets the level without animating the bar.
                seekbar.setProgress(last, false)
                viewModel.volumeScale.value = VolumeConverter.progressToVolume(last)
            }
        } else {
            // If the bar is already 0, the earlier saved level is kept rather than overwritten
            // with 0.
            if (seekbar.progress != 0) {
                val cur = seekbar.progress
                viewModel.soundVolume.value = cur
                // putInt2 takes the value before the key.
                viewModel.prefs.putInt2(cur, "BELRENIA_SOUND_SETTING_VOLUME_LEVEL")
                seekbarText.text = "0"
            }
            seekbar.setProgress(0)
            viewModel.volumeScale.value = 0f
        }
    }

    fun updateProgressIcon() {
        val isVisible = viewModel.volumeVisible.value == true

        val iconState = if (!volumeControlEnabled) {
            SeekbarIconState(
                progressIconVisible = false,
                progressIconDrawable = R.drawable.ic_visibility_closed,
                volumeContainerVisibility = View.INVISIBLE,
                volumeContainerInteractive = false,
                animateContainer = AnimateContainerMode.NONE
            )
        } else if (isVisible) {
            SeekbarIconState(
                progressIconVisible = true,
                progressIconDrawable = R.drawable.ic_visibility_open,
                volumeContainerVisibility = View.VISIBLE,
                volumeContainerInteractive = true,
                animateContainer = AnimateContainerMode.FADE_IN
            )
        } else {
            SeekbarIconState(
                progressIconVisible = true,
                progressIconDrawable = R.drawable.ic_visibility_closed,
                volumeContainerVisibility = View.INVISIBLE,
                volumeContainerInteractive = true,
                animateContainer = AnimateContainerMode.FADE_OUT
            )
        }

        progressIcon.visibility = if (iconState.progressIconVisible) View.VISIBLE else View.GONE
        progressIcon.setImageResource(iconState.progressIconDrawable)

        volumeContainer.apply {
            // With control disabled, the container can neither focus nor be enabled; in both other
            // states it stays interactive even while hidden.
            isFocusable = iconState.volumeContainerInteractive
            isEnabled = iconState.volumeContainerInteractive

            // volumeContainerVisibility is applied only in the NONE case; the fade branches leave
            // visibility to the q0_2 calls.
            when (iconState.animateContainer) {
                // fade the container in
                AnimateContainerMode.FADE_IN -> q0_2.x(this)
                // fade the container out, default arguments
                AnimateContainerMode.FADE_OUT -> q0_2.z(this, null, 3)
                AnimateContainerMode.NONE -> visibility = iconState.volumeContainerVisibility
            }
        }
    }
}
