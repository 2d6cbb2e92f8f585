/*
 * Passes each animator frame to one WaveformProgressView property chosen by variant. Variants 0
 * and 1 set frequency or amplitude, and any value above 3 sets waveAmount; each of these then
 * rebuilds the paths and redraws. Variant 2 turns an absolute phase into steps added to
 * modulationPhase and flowOffset. Variant 3 only stores wavePhase, without rebuilding or
 * invalidating.
 */
package app.nordeza.ui

import android.animation.ValueAnimator
import com.project.rbxproject.ui.custom.WaveformProgressView
import kotlin.math.PI

/**
 * Animator update listener that drives the [WaveformProgressView] property
 * selected by [variant].
 */
public class WaveformAnimatorListener(@JvmField val view: WaveformProgressView, @JvmField val variant: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(p1: ValueAnimator) {
        when (variant) {
            0 -> {
            val view = view
            view.currentFrequency = p1.animatedValue as Float
            view.rebuildPaths()
            view.invalidate()
            }
            1 -> {
            val view = view
            view.currentAmplitude = p1.animatedValue as Float
            view.rebuildPaths()
            view.invalidate()
            }
            2 -> {
            val distributeCoefficients = view
            val currentPhase = p1.animatedValue as Float

            // This is the change since the previous frame. A value below -π is taken as the
            // animation wrapping around, so twoPi is added. For example, startPhase 6.0 and
            // current 0.2 give -5.8, which is below -π.
            var phaseDelta = currentPhase - distributeCoefficients.startPhase
            val fullCycle = distributeCoefficients.twoPi
            if (phaseDelta < -PI.toFloat()) phaseDelta += fullCycle

            distributeCoefficients.modulationPhase = (distributeCoefficients.modulationPhase + phaseDelta) % distributeCoefficients.angularScale

            val currentFreq = distributeCoefficients.frequency
            val bandCentre = 20f
            val bandHalfWidth = 20f
            val higherBandStart = 40f
            val higherBandWeight = 3f
            val lowerBandWeight = 1f
            // The speed weight is 1 up to 20, then rises linearly to 4 at 40 and above. For
            // example, 30 gives 1 + 0.5 × 3 = 2.5.
            val normalizedFrequency = if (currentFreq <= bandCentre) {
                1f
            } else {
                val clampedFreq = if (currentFreq > higherBandStart) higherBandStart else currentFreq
                val progress = ((clampedFreq - bandCentre) / bandHalfWidth).coerceIn(0f, 1f)
                lowerBandWeight + progress * higherBandWeight
            }

            val stepFactor = 4f
            // The offset advances by delta × 4 / twoPi × weight and is wrapped by % 1. Kotlin's %
            // keeps the dividend's sign, so a small negative delta can leave a negative offset.
            distributeCoefficients.flowOffset =
                (distributeCoefficients.flowOffset + phaseDelta * stepFactor / fullCycle * normalizedFrequency) % 1f

            // Stored so the next frame measures its delta from this phase.
            distributeCoefficients.startPhase = currentPhase

            distributeCoefficients.rebuildPaths()
            distributeCoefficients.invalidate()
            }
            3 -> {
            val moduloRange = view
            moduloRange.wavePhase = (p1.animatedValue as Float) % moduloRange.twoPi
            }
            else -> {
            val view = view
            view.waveAmount = p1.animatedValue as Float
            view.rebuildPaths()
            view.invalidate()
            }
        }
    }
}
