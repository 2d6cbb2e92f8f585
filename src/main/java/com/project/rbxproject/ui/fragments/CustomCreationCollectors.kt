package com.project.rbxproject.ui.fragments

import app.nordeza.ui.BeatMode
import app.nordeza.ui.NordezaBand
import app.util2.NumberFormatter
import app.viewmodel.CustomBeatViewModel
import com.project.rbxproject.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * Written from its caller (CustomCreationFragment.onViewCreated): shows each state of the creation screen on the views
 * this layout has, as the first commit's CustomCreationLoadLambda does for a fuller one: the carrier and beat numbers,
 * the tone toggle, the preview volume and the tab of the beat's band. Runs until the collecting scope ends.
 */
suspend fun collectCustomCreationState(beatViewModel: CustomBeatViewModel, provider: CustomCreationFragment) {
    // Two decimals with the first configured locale's symbols, e.g. "7.50 Hz" or "7,50 Hz".
    val df = DecimalFormat("0.00", DecimalFormatSymbols.getInstance(provider.resources.configuration.locales.get(0)))
    beatViewModel.state.collect { state ->
        val binding = provider.binding ?: return@collect
        binding.beatValue.text = provider.getString(R.string.frequency_unit_hz, df.format(state.beat.value))
        binding.carrierValue.text = provider.getString(R.string.frequency_unit_hz, df.format(state.carrier.value))
        val isIsochronic = state.generatorType == BeatMode.ISOCHRONIC
        // Written only when it differs, so a refused isochronic pick turns the toggle back.
        if (binding.toneToggle.isChecked != isIsochronic) {
            binding.toneToggle.isChecked = isIsochronic
        }
        if (binding.volumeSeekBar.progress != state.previewVolume) {
            binding.volumeSeekBar.progress = state.previewVolume
            binding.volumeLabel.text = NumberFormatter.format(state.previewVolume)
            binding.volumeIcon.setVolumeLevel(state.previewVolume / 100f)
        }
        val band = NordezaBand.bandForFrequency(state.beat.value)
        if (binding.tabLayout.selectedTabPosition != band.tabIndex) {
            // isWaveformVisible is true only for the programmatic select(), so the tab listener keeps the beat.
            provider.isWaveformVisible = true
            binding.tabLayout.getTabAt(band.tabIndex)?.select()
            provider.isWaveformVisible = false
        }
    }
}

/**
 * Written from its caller (CustomCreationFragment.onViewCreated): the label of the beat's band, as the view model
 * names it, becomes the beat bar's description. Runs until the collecting scope ends.
 */
suspend fun collectCustomCreationEvents(beatViewModel: CustomBeatViewModel, provider: CustomCreationFragment) {
    beatViewModel.label.collect { label ->
        provider.binding?.beatSeekBar?.contentDescription = label
    }
}
