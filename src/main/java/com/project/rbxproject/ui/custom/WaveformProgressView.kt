/*
 * Draws an animated waveform: a glowing line made of two summed sines, with dotted envelope lines
 * mirrored above and below it. Public setters for frequency and carrier amplitude start short
 * linear animators that move currentFrequency and currentAmplitude toward their targets, while
 * play starts two looping animators for the wave phase and a slow breathing modulation. Every
 * animator tick calls rebuildPaths and then invalidate, so onDraw only strokes the cached paths.
 * When waveAmount is above zero, both the line and the envelopes are blended toward a pulsed
 * shape. Detaching cancels all animators, and attaching again while PLAYING restarts the looping
 * ones.
 */
package com.project.rbxproject.ui.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.sin
import app.audio3.PlaybackState2

class WaveformProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {
    /**
     * One colour for all three wave strokes; they differ only in alpha and width.
     */
    private val glowColor = Color.parseColor("#E8F9FF")

    private val upperEnvelopeColor = Color.parseColor("#E6B768")
    private val wavePath = Path()
    private val upperEnvelopePath = Path()
    private val lowerEnvelopePath = Path()
    /**
     * Widest and faintest stroke, drawn first so the narrower strokes layer on top; rebuildPaths
     * resets its width to 2.67 times the core width.
     */
    private val outerGlowPaint = Paint(1).apply {
        color = glowColor
        alpha = 22
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(8.0f)
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * Middle glow layer; rebuildPaths keeps its width at 1.67 times the core width.
     */
    private val middleGlowPaint = Paint(1).apply {
        color = glowColor
        alpha = 40
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(5.0f)
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * Opaque core stroke, drawn last, over the envelopes.
     */
    private val corePaint = Paint(1).apply {
        color = glowColor
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(3.0f)
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * With round caps, 0.5dp dashes and 6dp gaps render as a row of dots.
     */
    private val envelopePaint = Paint(1).apply {
        color = upperEnvelopeColor
        alpha = 160
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(1.6f)
        strokeCap = Paint.Cap.ROUND
        pathEffect = DashPathEffect(floatArrayOf(dpToPx(0.5f), dpToPx(6.0f)), 0.0f)
    }

    /**
     * Holds a period position in the range 3..14, not the raw frequency: 2.0 maps to 8.5.
     */
    private var currentFrequency = frequencyToPosition(2.0f)
    private var targetFrequency = currentFrequency
    /**
     * 0.34 is the bottom of the range that setCarrierAmplitude maps onto, 0.34..1.0.
     */
    private var currentAmplitude = 0.34f
    private var targetAmplitude = 0.34f

    /**
     * Raw frequency value, used for the pulse width and sharpness and for the early exit in
     * setFrequencyImmediate.
     */
    private var frequency = 2.0f

    private var phaseOffset = 0.0f
    private val twoPi = PI.toFloat() * 2f

    private var startPhase = 0.0f

    /**
     * Drives the breathing factor in rebuildPaths; wavePhase shifts the pulse envelope along the
     * width.
     */
    private var modulationPhase = 0.0f
    private var wavePhase = 0.0f
    /**
     * Blend fraction toward the pulsed shape; stop resets it to idleWaveAmount.
     */
    private var waveAmount = 0.0f
    private var idleWaveAmount = 0.0f
    private val angularScale = 125.663704f
    private var isInitialized = false
    private var visibleAmount = 1.0f
    private var frequencyAnimator: ValueAnimator? = null
    private var carrierAnimator: ValueAnimator? = null
    private var waveAnimator: ValueAnimator? = null
    private var wavePhaseAnimator: ValueAnimator? = null
    private var modulationAnimator: ValueAnimator? = null

    var playbackState: PlaybackState2 = PlaybackState2.STOPPED
        private set

    /**
     * Safe to call from the property initializers above, because the View constructor has already
     * run when they execute.
     */
    private fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    /**
     * Freezes the shape at its current phases by cancelling only the looping animators; frequency
     * and carrier transitions keep running.
     */
    fun pause() {
        if (playbackState != PlaybackState2.PLAYING) return
        playbackState = PlaybackState2.PAUSED
        wavePhaseAnimator?.cancel()
        wavePhaseAnimator = null
        modulationAnimator?.cancel()
        modulationAnimator = null
    }

    /**
     * Returns early before layout, when the size is still zero; onSizeChanged calls it again once
     * a size exists.
     */
    private fun rebuildPaths() {
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        if (viewWidth <= 0.0f || viewHeight <= 0.0f) return

        val wave = wavePath
        // rewind clears the path but keeps its storage, which matters because this runs on every
        // animator tick.
        wave.rewind()
        val upper = upperEnvelopePath
        upper.rewind()
        val lower = lowerEnvelopePath
        lower.rewind()

        val centerY = viewHeight / 2.0f
        // Two sines whose period counts differ by 2 beat twice across the width; for example,
        // position 8.5 gives 17 and 19 periods.
        val shortPeriods = currentFrequency * 2f
        val longPeriods = shortPeriods + 2f

        // Oscillates between 0.92 and 1.08 over one modulation cycle.
        val breath = 1.0f + 0.08f * sin(modulationPhase)
        // Example: a 200px-high view at density 1 gives (100 - 6) × 0.46 × 0.34 ≈ 14.7px; because
        // the summed sines peak at 2, the largest swing stays under the half-height minus 6dp.
        val vertical = (centerY - dpToPx(6.0f)).coerceAtLeast(0.0f) * 0.46f * currentAmplitude * breath

        val longPhase = (-phaseOffset) * 1.35f
        val shortPhase = phaseOffset * 1.15f
        // Half the phase difference of the two sines, so the envelope lines follow the beat of the
        // summed wave.
        val envelopePhase = (shortPhase - longPhase) / 2.0f

        val clampedFrequency = frequency.coerceIn(1.0f, 20.0f)
        // Over frequency 1..20 this maps closeness to 0..1 and pulseWidth to 0.62..0.74; for
        // example, frequency 10 gives pulseWidth ≈ 0.677 and sharpness ≈ 73.9.
        val closeness = ((clampedFrequency - 1.0f) / 19.0f).coerceIn(0.0f, 1.0f)
        val pulseWidth = 0.62f + closeness * (0.74f - 0.62f)
        val sharpness = 5.0f / pulseWidth * clampedFrequency
        val mixAmount = waveAmount

        // While mixing, the smooth carrier is blended towards a pulsed wave
        val mixing = mixAmount > 0f
        // Reduces to 3dp minus 1.9 × closeness × mixAmount dp, so with no mixing the core stays at
        // 3dp.
        val coreWidth = dpToPx(3.0f + (3.0f + closeness * (1.1f - 3.0f) - 3.0f) * mixAmount)

        corePaint.strokeWidth = coreWidth
        middleGlowPaint.strokeWidth = coreWidth * 1.67f
        outerGlowPaint.strokeWidth = coreWidth * 2.67f

        // About 12 samples per period of the fastest component, clamped to 96..1664; sharpness
        // 73.9 against 19 long periods gives 886 steps.
        val waveSteps = if (mixing)
            ((max(longPeriods, sharpness) * 12).toInt()).coerceIn(96, 1664)
        else 256

        // 26 samples per pulse cycle, clamped to 64..544; frequency 10 gives 260.
        val envelopeSteps = if (mixing)
            (clampedFrequency * 26).toInt().coerceIn(64, 544)
        else 96

        // The inclusive range yields steps + 1 points, so the last point lands exactly at x =
        // width.
        for (step in 0..waveSteps) {
            val fraction = step.toFloat() / waveSteps
            val sampleX = viewWidth * fraction
            var sample = sin(fraction * shortPeriods * twoPi + longPhase) +
                sin(fraction * longPeriods * twoPi + shortPhase)

            if (mixing) {
                val body = pulseEnvelope(fraction, clampedFrequency, wavePhase, pulseWidth)
                val contour = 2.0f * body * sin(fraction * sharpness * twoPi + shortPhase)
                // Linear blend: mixAmount 0 keeps the carrier and 1 gives the pure contour, whose
                // factor 2 matches the carrier's peak of 2.
                sample += (contour - sample) * mixAmount
            }

            // Subtracts because canvas y grows downward.
            val sampleY = centerY - vertical * sample
            if (step == 0) wave.moveTo(sampleX, sampleY) else wave.lineTo(sampleX, sampleY)
        }

        for (step in 0..envelopeSteps) {
            val fraction = step.toFloat() / envelopeSteps
            val sampleX = viewWidth * fraction
            val depth = vertical * 2.0f
            // Equals the magnitude of the beat envelope of the two summed sines, so these lines
            // hug the wave's peaks.
            var offset = depth * abs(cos(3.1415927f * 2f * fraction + envelopePhase))

            if (mixing) {
                val body = pulseEnvelope(fraction, clampedFrequency, wavePhase, pulseWidth)
                // Blends the offset toward depth times the pulse, in the same way the wave is
                // blended.
                offset += (depth * body - offset) * mixAmount
            }

            val upperY = centerY - offset
            val lowerY = centerY + offset
            if (step == 0) {
                upper.moveTo(sampleX, upperY)
                lower.moveTo(sampleX, lowerY)
            } else {
                upper.lineTo(sampleX, upperY)
                lower.lineTo(sampleX, lowerY)
            }
        }
    }

    /**
     * Does nothing while already playing. wavePhase restarts from 0 each time, while modulation
     * resumes from its stored phase, and the shifted range keeps the breathing factor continuous.
     */
    fun play() {
        if (playbackState == PlaybackState2.PLAYING) return
        playbackState = PlaybackState2.PLAYING

        wavePhaseAnimator?.cancel()
        startPhase = 0.0f
        wavePhaseAnimator = ValueAnimator.ofFloat(0.0f, twoPi).apply {
            duration = 3_340L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                wavePhase = animation.animatedValue as Float
                rebuildPaths()
                invalidate()
            }
            start()
        }

        modulationAnimator?.cancel()
        modulationAnimator = ValueAnimator.ofFloat(modulationPhase, modulationPhase + twoPi).apply {
            duration = 6_000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                modulationPhase = animation.animatedValue as Float
                rebuildPaths()
                invalidate()
            }
            start()
        }
    }

    /**
     * Works from any state: it cancels all five animators and resets phases and mixing, then
     * redraws at once. The current frequency and amplitude stay where the cancelled animators left
     * them.
     */
    fun stop() {
        playbackState = PlaybackState2.STOPPED
        wavePhaseAnimator?.cancel()
        wavePhaseAnimator = null
        modulationAnimator?.cancel()
        modulationAnimator = null
        frequencyAnimator?.cancel()
        frequencyAnimator = null
        carrierAnimator?.cancel()
        carrierAnimator = null
        waveAnimator?.cancel()
        waveAnimator = null
        waveAmount = idleWaveAmount
        phaseOffset = 0.0f
        startPhase = 0.0f
        modulationPhase = 0.0f
        wavePhase = 0.0f
        rebuildPaths()
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Animators cancelled on detach start again when the view returns while playing.
        if (playbackState == PlaybackState2.PLAYING && wavePhaseAnimator == null) {
            // play returns early when the state is already PLAYING, so the state is lowered first.
            playbackState = PlaybackState2.PAUSED
            play()
        }
    }

    /**
     * Leaves playbackState untouched, so onAttachedToWindow can tell the view was playing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        wavePhaseAnimator?.cancel()
        wavePhaseAnimator = null
        modulationAnimator?.cancel()
        modulationAnimator = null
        frequencyAnimator?.cancel()
        frequencyAnimator = null
        carrierAnimator?.cancel()
        carrierAnimator = null
        waveAnimator?.cancel()
        waveAnimator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw order: glows underneath, then the dotted envelopes, then the core line on top.
        if (width == 0 || height == 0 || visibleAmount <= 0.0f) return
        canvas.drawPath(wavePath, outerGlowPaint)
        canvas.drawPath(wavePath, middleGlowPaint)
        canvas.drawPath(upperEnvelopePath, envelopePaint)
        canvas.drawPath(lowerEnvelopePath, envelopePaint)
        canvas.drawPath(wavePath, corePaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Sample x positions and the vertical scale both depend on the view size.
        rebuildPaths()
    }

    /**
     * Maps 21..1200 logarithmically onto 0.34..1.0; for example, 158.7, the geometric midpoint,
     * gives 0.67. An unchanged target skips the restart; otherwise the value animates from the
     * current amplitude over 320ms.
     */
    fun setCarrierAmplitude(amplitude: Float) {
        val clamped = amplitude.coerceIn(21.0f, 1_200.0f)
        val normalized = (ln(clamped.toDouble()) - ln(21.0)) / (ln(1_200.0) - ln(21.0))
        val normalizedFloat = normalized.toFloat().coerceIn(0.0f, 1.0f)

        val target = 0.34f + normalizedFloat * 0.65999997f
        if (target == targetAmplitude) return
        targetAmplitude = target
        carrierAnimator?.cancel()
        carrierAnimator = ValueAnimator.ofFloat(currentAmplitude, target).apply {
            duration = 320L
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                currentAmplitude = animation.animatedValue as Float
                rebuildPaths()
                invalidate()
            }
            start()
        }
    }

    /**
     * Stores the raw frequency at once, so the pulse shape changes immediately, while the period
     * position animates.
     */
    fun setFrequency(value: Float) {
        frequency = value
        val position = frequencyToPosition(value)
        if (position == targetFrequency) return
        targetFrequency = position
        frequencyAnimator?.cancel()

        // 60ms per unit of position change plus 220ms, clamped to 220..700; 8.5 to 14 takes 550ms.
        val duration = ((kotlin.math.abs(currentFrequency - position) * 60).toLong() + 220L).coerceIn(220L, 700L)
        frequencyAnimator = ValueAnimator.ofFloat(currentFrequency, position).apply {
            this.duration = duration
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                currentFrequency = animation.animatedValue as Float
                rebuildPaths()
                invalidate()
            }
            start()
        }
    }

    fun setFrequencyImmediate(value: Float) {
        // Skips only when both the frequency and the mixing state are unchanged; otherwise it
        // jumps with no animation.
        if (value == frequency && waveAmount == idleWaveAmount) return
        frequency = value
        val position = frequencyToPosition(value)
        frequencyAnimator?.cancel()
        currentFrequency = position
        targetFrequency = position
        rebuildPaths()
        invalidate()
    }

    fun setIsoBeat(value: Float) {
        setFrequency(value)
    }

    companion object {
        // Maps a frequency logarithmically from 0.1..40 onto 3..14 wave periods
        fun frequencyToPosition(value: Float): Float {
            val clamped = value.coerceIn(0.1f, 40.0f)
            val minLog = ln(0.1f.toDouble())
            val maxLog = ln(40.0)
            val normalized = (ln(clamped.toDouble()) - minLog) / (maxLog - minLog)
            // For example, 0.1 maps to 3, 2 maps to 8.5 and 40 maps to 14.
            return normalized.toFloat().coerceIn(0.0f, 1.0f) * 11.0f + 3.0f
        }

        // Raised-cosine pulse repeating once per cycle, zero outside its width
        private fun pulseEnvelope(fraction: Float, cycles: Float, phase: Float, width: Float): Float {
            val position = fraction * cycles + phase
            // Subtracting floor keeps the fractional part within 0..1 even when position is
            // negative.
            val normalized = position - floor(position)
            if (normalized >= width) return 0.0f
            // At the middle of the pulse, windowPos is 0.5, so the cosine gives the peak value 1.
            val windowPos = normalized / width
            return 0.5f - 0.5f * cos(windowPos * 6.2831855f)
        }
    }
}
