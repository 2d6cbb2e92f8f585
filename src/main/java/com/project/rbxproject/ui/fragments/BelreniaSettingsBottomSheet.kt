package com.project.rbxproject.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.BelreniaViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.project.rbxproject.R

/**
 * Written from its caller (the breathing screen's settings and start buttons): the breathing
 * settings sheet over [viewModel]; [onDismissed] runs when the sheet closes. A sheet that the
 * system rebuilds (after a rotation) gets neither: it takes the activity's view model, the one its
 * caller hands in, and closes with no callback.
 */
class BelreniaSettingsBottomSheet(
    caller: BelreniaViewModel? = null,
    private val onDismissed: () -> Unit = {},
) : BottomSheetDialogFragment() {
    val viewModel: BelreniaViewModel by lazy { caller ?: ViewModelProvider(requireActivity())[BelreniaViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_belrenia_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each setting is kept as the play page's controls keep it: in the view model and under its key.
        fun bind(id: Int, checked: Boolean, write: (Boolean) -> Unit) =
            view.findViewById<SwitchCompat>(id)!!.run { isChecked = checked; setOnCheckedChangeListener { _, on -> write(on) } }
        bind(R.id.belrenia_settings_vibrate, viewModel.vibrateEnabled.value ?: false) { enabled ->
            viewModel.vibrateEnabled.value = enabled
            viewModel.prefs.putBoolean("BELRENIA_VIBRATE_ON_OR_OFF", enabled)
        }
        bind(R.id.belrenia_settings_volume, viewModel.volumeVisible.value == true) { visible ->
            viewModel.volumeVisible.value = visible
            viewModel.prefs.putBoolean2("BELRENIA_VOLUME_VISIBILITY", visible)
        }
        bind(R.id.belrenia_settings_mute, viewModel.soundsMuted.value == true) { muted ->
            viewModel.soundsMuted.value = muted
            viewModel.prefs.putBoolean("BELRENIA_SOUNDS_MUTED", muted)
        }
        // The voice is the female or the male breath, as the screen's sound names pick it.
        bind(R.id.belrenia_settings_female_voice, viewModel.isFemaleVoice) { female ->
            viewModel.isFemaleVoice = female
            viewModel.setSelectedMusicId(if (female) R.raw.audio_female_breath else R.raw.audio_male_breath)
        }
        view.findViewById<View>(R.id.belrenia_settings_done)!!.setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed()
    }
}
