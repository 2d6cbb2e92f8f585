/*
 * Applies a CustomCreationUiState to the creation fragment's views. It sets the titles, the
 * formatted frequencies, the tone icon and label, the waveform, the binaural/isochronic toggle and
 * its highlight, the premium badge, the volume controls and the selected band tab. The waveform
 * blend and the toggle thumb animate only when the value differs from what the view or fragment
 * last recorded. The first application snaps the waveform blend into place and defers the toggle
 * highlight to runWhenLaidOut. The fragment's pendingChanges field holds the last toggle state
 * between calls.
 */
package app.ui.callbacks

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import app.nordeza.ui.BeatMode
import app.nordeza.ui.NordezaBand
import app.nordeza.ui.CustomCreationUiState
import app.nordeza.ui.Editing
import app.nordeza.ui.WaveformAnimatorListener
import app.ui.color.ColorResolver
import app.ui.motion.AnimatorListener
import app.ui.util.CommonUtils
import app.util2.NumberFormatter
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.CustomCreationFragment
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class CustomCreationLoadLambda(
    val fragment: CustomCreationFragment,
) {

    /**
     * Requires a non-null fragment binding, so it must run only while the fragment's view exists.
     */
    suspend operator fun invoke(state: CustomCreationUiState) {
        val df = CustomCreationFragment.Companion.decimalFormat

        val binding = fragment.binding!!

        // ── 1. Mode title + subtitle ─────────────────────────────
        binding.modeTitle.setText(
            if (state.mode is Editing) R.string.edit_mode_title
            else R.string.custom_nordeza
        )
        // Editing mode uses the edit and draft strings; any other mode uses the default title and
        // subtitle.
        binding.modeSubtitle.setText(
            if (state.mode is Editing) R.string.creation_draft_title
            else R.string.second_subtitle
        )

        // ── 2. Frequency texts ───────────────────────────────────
        val locale = fragment.resources.configuration.locales.get(0)!!
        // Formats with two fixed decimals using the symbols for CommonUtils.formatLocale of the
        // first configured locale. For example, 4.5 becomes 4.50 with that locale's decimal
        // separator.
        binding.beatValue.text = fragment.getString(R.string.frequency_unit_hz,
            DecimalFormat("0.00", DecimalFormatSymbols.getInstance(CommonUtils.formatLocale(locale)))
                .format(state.beat.value))
        binding.carrierValue.text = fragment.getString(R.string.frequency_unit_hz,
            DecimalFormat("0.00", DecimalFormatSymbols.getInstance(CommonUtils.formatLocale(locale)))
                .format(state.carrier.value))
        // Any generator type other than BINAURAL gets the isochronic icon and label.
        if (state.generatorType == BeatMode.BINAURAL)
        {
            binding.toneIcon.setImageResource(R.drawable.encircleloop_svg)
            binding.toneLabel.text = fragment.getString(R.string.binaural_beats)
        } else {
            binding.toneIcon.setImageResource(R.drawable.loop3)
            binding.toneLabel.text = fragment.getString(R.string.isochronic_notes)
        }
        // ── 3. Waveform — sync to ViewModel state ────────────────
        binding.waveform.setCarrierAmplitude(state.carrier.value)
        // While previewing, the frequency is applied with the immediate setter; otherwise the
        // regular setter is used.
        if (fragment.isPreviewing) {
            binding.waveform.setFrequencyImmediate(state.beat.value)
        } else {
            binding.waveform.setFrequency(state.beat.value)
        }

        // Blend the waveform drawing: 0 for binaural, 1 for isochronic.
        val waveform = binding.waveform
        val targetBlend = if (state.generatorType == BeatMode.ISOCHRONIC) 1f else 0f
        // The first call snaps the blend straight to its target and redraws. Later calls animate
        // only when the target actually changes.
        if (waveform.modeInitialized) {
            if (targetBlend != waveform.targetModeBlend) {
                waveform.targetModeBlend = targetBlend
                // Any running blend animation is cancelled first. The new one starts from the
                // current modeBlend, which may be partway through a transition, and runs for 550
                // ms.
                waveform.modeAnimator?.cancel()
                val blendAnimator = ValueAnimator.ofFloat(waveform.modeBlend, targetBlend)
                blendAnimator.duration = 550L
                blendAnimator.interpolator = AccelerateDecelerateInterpolator()
                blendAnimator.addUpdateListener(WaveformAnimatorListener(waveform, 4))
                blendAnimator.start()
                // The animator is stored so the next mode change can cancel it.
                waveform.modeAnimator = blendAnimator
            }
        } else {
            waveform.modeInitialized = true
            waveform.modeAnimator?.cancel()
            waveform.modeBlend = targetBlend
            waveform.targetModeBlend = targetBlend
            waveform.applyModeBlend()
            waveform.invalidate()
        }

        // ── 4. Toggle switch ─────────────────────────────────────
        val isIsochronic = state.generatorType == BeatMode.ISOCHRONIC
        val oldToggleVal = binding.toggleSwitch.isChecked
        val containerWidth = binding.llBinauralIsochronic.width
        // The switch is written only when its checked state differs from the generator type.
        if (binding.toggleSwitch.isChecked != isIsochronic) {
            binding.toggleSwitch.isChecked = isIsochronic
        }

        // Update labels
        val activeColor = ColorResolver.resolve(fragment.requireContext(), R.color.textPrimary)
        val dimColor = ColorResolver.resolve(fragment.requireContext(), R.color.textHint)
        if (isIsochronic) {
            binding.binauralLabel.setTextColor(dimColor)
            binding.isochronicLabel.setTextColor(activeColor)
        } else {
            binding.binauralLabel.setTextColor(activeColor)
            binding.isochronicLabel.setTextColor(dimColor)
        }
        // — SYNC ONLY IF STATE CHANGED —
        val oldVmState = fragment.pendingChanges

        // pendingChanges holds the toggle state seen on the previous call. Equal means no
        // animation, null means first load, and a different value animates the thumb.
        if (oldVmState != null && oldVmState == isIsochronic) {
            // State did not change → no animation
            fragment.runWhenLaidOut("syncToggleHighlight.unchanged", isIsochronic)
        } else if (oldVmState == null) {
            // First load
            fragment.pendingChanges = isIsochronic
            // On first load the state is recorded and the highlight is positioned once layout is
            // done, without animating.
            fragment.runWhenLaidOut("syncToggleHighlight.null", isIsochronic)
        } else {
            // State changed: store the new value and animate the thumb
            fragment.pendingChanges = isIsochronic

            val container = binding.llBinauralIsochronic

            // A zero width means the container has not been laid out, so the thumb position cannot
            // be computed yet and the work is deferred.
            if (container.width <= 0) {
                // Not laid out yet
                fragment.runWhenLaidOut("animateToggle.zeroWidth", isIsochronic)
            } else {
                // The padding is 4 dp in pixels. Example: at density 2 with a 400 px container,
                // the padding is 8 px, the track 384 px and the half width 192. The thumb then
                // moves to 192 for isochronic or 0 for binaural over 300 ms.
                val paddingPx = 2f * 2f * fragment.resources.displayMetrics.density
                val trackWidth = container.width - paddingPx * 2
                val halfWidth = trackWidth / 2f
                val oldTargetX = if (isIsochronic) halfWidth else 0f
                container.width
                binding.toneThumb.translationX

                val animator = ObjectAnimator.ofFloat(binding.toneThumb, "translationX", oldTargetX).setDuration(300)
                animator.interpolator = DecelerateInterpolator()
                animator.addListener(AnimatorListener(5, fragment))
                animator.start()
            }
        }

        // ── 5. Premium badge ─────────────────────────────────────
        binding.premiumBadge.visibility =
            if (state.isPremiumUser) View.GONE else View.VISIBLE

        // ── 6. Volume ────────────────────────────────────────────
        if (binding.volumeSlider.progress != state.previewVolume) {
            // Slider, text and indicator are updated together and only when the slider differs. A
            // volume of 75 gives an indicator level of 0.75.
            binding.volumeSlider.progress = state.previewVolume
            binding.volumeText.text = NumberFormatter.formatVolume(state.previewVolume)
            binding.volumeIndicator.setVolumeLevel(state.previewVolume / 100f)
        }

        // ── 7. Tab selection ─────────────────────────────────────
        val bandAtValue = NordezaBand.bandForFrequency(state.beat.value)
        // isWaveformVisible is raised only for the duration of the programmatic tab select, so
        // anything reading it during that select sees true.
        if (binding.nordezaTabs.selectedTabPosition != bandAtValue.tabIndex) {
            fragment.isWaveformVisible = true
            val targetTab = binding.nordezaTabs.getTabAt(bandAtValue.tabIndex)
            targetTab?.select()
            fragment.isWaveformVisible = false
        }
    }
}
