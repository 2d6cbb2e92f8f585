package app.audio2

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import app.audio3.BinauralFailure
import com.google.android.gms.internal.measurement.f2_2
import com.google.android.gms.internal.play_billing.q0_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Streams a binaural beat: one tone per stereo channel, written to an [AudioTrack]
 * by a dedicated generation thread.
 *
 * - `carrierHz` (Hz): centre frequency of the two tones.
 * - `beatHz` (Hz): difference between the left and the right tone.
 * - `sampleRate` (Hz): sample rate of the track.
 */
class Binaural(var carrierHz: Float, var beatHz: Float, private val sampleRate: Int) {

    private var track: AudioTrack? = null
    private var thread: Thread? = null
    /** `@Volatile`: written by [start] and [stop], read on the generation thread. */
    @Volatile var running = false
    /** `@Volatile`: asks the generation thread to fade out and leave its loop. */
    @Volatile private var stopRequested = false
    /**
     * Told when the track dies mid-playback ([BinauralFailure.TRACK_DIED]) or when
     * [start] cannot start it ([BinauralFailure.START_REFUSED]). `null` means nobody listens.
     *
     * `@Volatile`: assigned from the caller's thread, read and invoked from the
     * generation thread.
     */
    @Volatile var stateListener: ((BinauralFailure) -> Unit)? = null
    private var volume = 0f
    @Volatile var waveform = WaveformType.SINE
    var leftHz = 0f // left ear frequency (Hz), seeded from the ctor
    var rightHz = 0f // right ear frequency (Hz), seeded from the ctor
    var lastLeftGain = -1f
    var lastRightGain = -1f
    /**
     * Phase increments of both ears and the target amplitude, replaced as one object
     * so the generation thread always reads a consistent set.
     */
    @Volatile private var phaseState: GenerationParams = GenerationParams(0.0, 0.0, 0.0)

    val noiseSource = Ramp(sampleRate)

    private val audioAttributes = AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
        .setUsage(AudioAttributes.USAGE_UNKNOWN)
        .build()

    // Audio format configured for stereo float PCM, using the provided sample rate
    private val audioFormat = AudioFormat.Builder()
        .setSampleRate(sampleRate)
        .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
        .setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
        .build()

    /**
     * Splits the beat evenly around the carrier: left ear above, right ear below.
     */
    init {
        // For example, carrier 200 Hz and beat 10 Hz give left 205 Hz and right 195 Hz.
        val halfBeat = beatHz / 2
        leftHz = carrierHz + halfBeat
        rightHz = carrierHz - halfBeat
        updateFrequencies(leftHz, rightHz)
    }

    /**
     * Recomputes the per-sample phase increments and the amplitude for the given ear
     * frequencies and swaps them in as one [GenerationParams].
     */
    fun updateFrequencies(leftHz: Float, rightHz: Float) {
        // Geometric mean of the two ear frequencies, for example 205 and 195 Hz give about 199.9.
        val radiusOfGyration = sqrt(leftHz.toDouble() * rightHz.toDouble())
        phaseState = GenerationParams(
            leftHz.toDouble() * TWO_PI / sampleRate,
            rightHz.toDouble() * TWO_PI / sampleRate,
            q0_2.C(radiusOfGyration.toFloat()) * 0.85
        )
    }

    /** Splits [beatHz] around [carrierHz] again, as init does, after either changed. */
    fun update() {
        leftHz = carrierHz + beatHz / 2
        rightHz = carrierHz - beatHz / 2
        updateFrequencies(leftHz, rightHz)
    }

    /**
     * Stops playback and releases the audio resource.
     */
    fun release() {
        // Stop runs first so the generation thread has ended, or its track is retired, before
        // release.
        stop2()
        try { track?.release() } catch (e: IllegalStateException) {
            FirebaseCrashlytics.getInstance().log("Binaural release error: $e")
        }
        track = null
    }

    /**
     * Generates stereo buffers and writes them to [track] until [stop] is requested or
     * the track fails. A requested stop ends with one buffer fading to silence; a track
     * that dies mid-playback is reported, released and, if it is still the current
     * track, forgotten.
     */
    fun runGenerationLoop(track: AudioTrack) {
        // 480 stereo frames per write, which is 10 ms at 48000 Hz; left and right are interleaved,
        // so the buffer holds 960 floats.
        val bufferSize = 480

        val buffer = FloatArray(bufferSize * 2)

        // Each buffer closes 70% of the gap to the amplitude while fading in, and 25% after that.
        val fadeInRate = 0.7
        val fadeOutRate = 0.25

        // Per-sample smoothing of frequency changes, with a half-life of 20 ms.
        val mixerCoefficient = 1.0 - 0.5.pow(1.0 / (sampleRate * 0.02))

        // Starts from the current increments so the first buffer does not glide up from zero.
        val activePhase = phaseState
        var phaseIncLeft = activePhase.phaseIncLeft
        var phaseIncRight = activePhase.phaseIncRight

        val breathChange = 0.6283185307179586 / sampleRate
        var lastWaveform = waveform
        // The FM modulator advances one full cycle per second.
        val modulationIndex = TWO_PI / sampleRate
        val harmonicRatio = 1.2566370614359172 / sampleRate
        val noiseRamp = noiseSource

        // A newly switched token restarts the ramp. An enabled token starts at 0, and a disabled
        // one jumps to sampleCount.
        val activeNoise = noiseRamp.activeToken
        if (activeNoise !== noiseRamp.pendingToken) {
            noiseRamp.pendingToken = activeNoise
            noiseRamp.position = if (activeNoise.enabled) 0 else noiseRamp.sampleCount
        }

        // Xorshift from a zero state stays zero, so the seed must be nonzero. Every run of the
        // loop repeats the same noise.
        var rngState = 0x12345678ABCDEF01L
        var isInitializing = true
        var rampedVolume = 0.0

        var carrierPhaseLeft = 0.0; var carrierPhaseRight = 0.0
        var breathPhase = 0.0
        var modulatorPhase = 0.0
        var noiseMemDC = 0.0
        var chorusPhaseVariation1 = 0.0; var chorusPhaseVariation2 = 0.0
        var chorusPhaseVariation3 = 0.0; var chorusPhaseVariation4 = 0.0

        // Volume the current buffer ramps to; after the loop, where the final fade starts.
        var targetVolume = 0.0
        // Set only for a negative write result. An IllegalStateException from write ends the loop
        // without a report.
        var trackDied = false
        var failedWrite = 0

        while (running && !stopRequested) {
            val currentPhase = phaseState
            val currentWaveform = waveform
            if (currentWaveform != lastWaveform) {
                lastWaveform = currentWaveform
            }

            val rate = if (isInitializing) fadeInRate else fadeOutRate
            val amplitude = currentPhase.amplitude
            // For example, amplitude 0.5 from 0 targets 0.35, then 0.455. Once rampedVolume
            // reaches 90% of the amplitude, the 0.25 rate applies for good.
            targetVolume = (amplitude - rampedVolume) * rate + rampedVolume
            if (isInitializing && rampedVolume >= amplitude * 0.9) isInitializing = false
            // Spreads the change linearly over the buffer so volume never steps.
            val volDelta = (targetVolume - rampedVolume) / bufferSize

            for (idx in 0 until bufferSize) {
                rampedVolume += volDelta
                // Glides toward new increments instead of jumping, so frequency changes do not
                // click.
                phaseIncLeft += (currentPhase.phaseIncLeft - phaseIncLeft) * mixerCoefficient
                phaseIncRight += (currentPhase.phaseIncRight - phaseIncRight) * mixerCoefficient

                val leftPhys: Double
                val rightPhys: Double

                when (currentWaveform.ordinal) {
                    WaveformType.SINE_BREATHING.ordinal -> {
                        val modWave = sin(breathPhase) * 0.075 + 0.225
                        breathPhase += breathChange
                        // The fundamental plus modWave times the second harmonic peaks at 1 +
                        // modWave, so dividing by that keeps the output within ±1.
                        val ampWave = 1.0 / (modWave + 1.0)
                        leftPhys = (sin(carrierPhaseLeft * 2.0) * modWave + sin(carrierPhaseLeft)) * ampWave
                        rightPhys = ampWave * (sin(2.0 * carrierPhaseRight) * modWave + sin(carrierPhaseRight))
                    }
                    WaveformType.FM_GENTLE.ordinal -> {
                        val modulation = sin(modulatorPhase) * 0.4
                        leftPhys = sin(carrierPhaseLeft + modulation)
                        rightPhys = sin(carrierPhaseRight + modulation)
                        modulatorPhase += modulationIndex
                    }
                    // The waveform whose amplitude follows smoothed xorshift noise.
                    9 -> {
                        rngState = rngState xor (rngState shl 13)
                        rngState = rngState xor (rngState shr 7)
                        rngState = rngState xor (rngState shl 17)
                        // Scales the signed 64-bit state to about [-1, 1].
                        val rawNoise = rngState.toDouble() / Long.MAX_VALUE

                        noiseMemDC = (rawNoise - noiseMemDC) * harmonicRatio + noiseMemDC

                        // The clamp keeps amplitudeMemDC within [0.4, 1.0].
                        val smoothNoise = if (noiseMemDC < -1.0) -1.0 else if (noiseMemDC > 1.0) 1.0 else noiseMemDC

                        val amplitudeMemDC = smoothNoise * 0.3 + 0.7

                        leftPhys = sin(carrierPhaseLeft) * amplitudeMemDC
                        rightPhys = sin(carrierPhaseRight) * amplitudeMemDC
                    }
                    WaveformType.CHORUS.ordinal -> {
                        // Averaging three voices keeps each ear within ±1.
                        leftPhys = (sin(carrierPhaseLeft) + sin(chorusPhaseVariation1) + sin(chorusPhaseVariation3)) * 0.3333333333333333
                        rightPhys = 0.3333333333333333 * (sin(carrierPhaseRight) + sin(chorusPhaseVariation2) + sin(chorusPhaseVariation4))
                        // Two detuned voices per ear: one half a hertz above, one 0.3 Hz below.
                        val detuneUp = PI / sampleRate
                        val detuneDown = 1.8849555921538759 / sampleRate
                        chorusPhaseVariation3 += phaseIncLeft - detuneDown
                        chorusPhaseVariation4 += phaseIncRight - detuneDown
                        chorusPhaseVariation2 += detuneUp + phaseIncRight
                        chorusPhaseVariation1 += detuneUp + phaseIncLeft
                    }
                    else -> {
                        leftPhys = f2_2.d(carrierPhaseLeft, currentWaveform)
                        rightPhys = f2_2.d(carrierPhaseRight, currentWaveform)
                    }
                }

                val gain = noiseRamp.nextLevel() * rampedVolume
                // Even index is left, odd index is right.
                buffer[idx * 2] = (leftPhys * gain).toFloat()
                buffer[idx * 2 + 1] = (gain * rightPhys).toFloat()

                carrierPhaseLeft += phaseIncLeft
                carrierPhaseRight += phaseIncRight
            }

            // Wrapping once per buffer keeps phases small so sin keeps its precision.
            carrierPhaseLeft %= TWO_PI
            carrierPhaseRight %= TWO_PI

            // These phases advance only in their own branch, so they need wrapping only then.
            if (currentWaveform == WaveformType.SINE_BREATHING) {
                breathPhase %= TWO_PI
            }
            if (currentWaveform == WaveformType.FM_GENTLE) {
                modulatorPhase %= TWO_PI
            }
            if (currentWaveform == WaveformType.CHORUS) {
                chorusPhaseVariation1 %= TWO_PI
                chorusPhaseVariation2 %= TWO_PI
                chorusPhaseVariation3 %= TWO_PI
                chorusPhaseVariation4 %= TWO_PI
            }

            val written = try {
                // WRITE_BLOCKING paces the loop to the playback rate.
                track.write(buffer, 0, bufferSize * 2, AudioTrack.WRITE_BLOCKING)
            } catch (_: IllegalStateException) {
                // The track is neither released nor reported here; this instance still holds it.
                break
            }
            if (written < 0) {
                // A negative result is the write's error code, kept for the report below.
                failedWrite = written
                trackDied = true
                break
            }
            // A track that takes nothing without blocking (no audio output) is paced by the clock.
            if (written == 0) try { Thread.sleep(bufferSize * 1000L / sampleRate.coerceAtLeast(1)) } catch (_: InterruptedException) { }
            // Snaps to the exact target so rounding does not accumulate across buffers.
            rampedVolume = targetVolume
        }

        // A requested stop ends with one buffer fading to zero so the track does not pop.
        if (stopRequested && targetVolume > 0.0) {
            val fadePhase = phaseState
            val fadeWaveform = waveform

            // The noise level is held, not advanced, for the whole fade.
            val sharedNoiseLevel = noiseRamp.getLevel()
            // For example, from 0.5 the volume drops 0.5/480 per sample and reaches 0 at the last
            // one.
            val globalDrops = -targetVolume / bufferSize

            for (sampleIdx in 0 until bufferSize) {
                targetVolume += globalDrops
                // Guards against rounding just below zero.
                if (targetVolume < 0.0) { targetVolume = 0.0 }
                phaseIncLeft += (fadePhase.phaseIncLeft - phaseIncLeft) * mixerCoefficient
                phaseIncRight += (fadePhase.phaseIncRight - phaseIncRight) * mixerCoefficient

                // Every waveform fades through f2_2.d, including those the branches above
                // generate.
                val valL = f2_2.d(carrierPhaseLeft, fadeWaveform) * targetVolume
                buffer[sampleIdx * 2] = (valL * sharedNoiseLevel).toFloat()
                buffer[sampleIdx * 2 + 1] = (f2_2.d(carrierPhaseRight, fadeWaveform) * targetVolume * sharedNoiseLevel).toFloat()

                carrierPhaseLeft += phaseIncLeft
                carrierPhaseRight += phaseIncRight
            }
            try {
                track.write(buffer, 0, bufferSize * 2, AudioTrack.WRITE_BLOCKING)
            } catch (_: IllegalStateException) {
            }
        }

        if (trackDied) {
            // -1 means the underrun count could not be read.
            var underruns = -1
            try {
                underruns = track.underrunCount
            } catch (_: Exception) {
            }
            // Captured first, so the listener hears only of deaths that no stop2() requested.
            val stopping = stopRequested
            // False once stop2() has retired the track or start2() has replaced it.
            val isCurrent = this.track === track
            val framesPlayed = if (isCurrent) track.playbackHeadPosition else -1
            ErrorHandler.handle(
                AppError.AudioError(
                    "Binaural AudioTrack died mid-playback (write=$failedWrite, framesPlayed=$framesPlayed, underruns=$underruns)",
                    IllegalStateException("AudioTrack died mid-playback (write < 0)"),
                    "binaural"
                ),
                "Binaural.runGenerationLoop"
            )
            // Checked again because the caller's thread may have swapped the track since isCurrent
            // was read.
            if (this.track === track) {
                this.track = null
                running = false
            }
            try {
                // The dead track is released here, on the generation thread.
                track.release()
            } catch (_: IllegalStateException) {
            }
            if (isCurrent && !stopping) {
                stateListener?.invoke(BinauralFailure.TRACK_DIED)
            }
        }
    }

    /**
     * Sets the track's stereo volume; infinity counts as 1 and NaN as 0.
     */
    fun setStereoVolume(v: Float?) {
        try {
            // A null v throws here, so volume keeps its previous value and the failure is logged
            // below.
            volume = v!!
            if (volume.isInfinite()) volume = 1.0f else if (volume.isNaN()) volume = 0.0f
            track?.setVolume(volume)
        } catch (e: Exception) {
            runCatching {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.log("Binaural setStereoVolume failed: $e")
                // Records only the first failure, shared by all instances through the companion.
                if (failLogged.compareAndSet(false, true)) crashlytics.recordException(e)
            }
        }
    }

    /**
     * Starts streaming audio to the [AudioTrack] audio player, reusing the current
     * track when it is still initialized.
     */
    fun start2() {
        // Ends any running generation thread before a new one starts.
        if (running) stop2()
        val retained = track
        // After stop2() retires a track, track is null, so a fresh one is built.
        if (retained != null && retained.state == AudioTrack.STATE_INITIALIZED) {
            retained.play(); running = true
            val retainedWorker = Thread(BinauralGenerationTask(this, retained), "BinauralGen")
            retainedWorker.start(); thread = retainedWorker
            return
        }
        try {
            val minBuf = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_FLOAT)
            // 3840 bytes is 480 stereo float frames (480 × 2 × 4), one generation buffer.
            val safeBuf = maxOf(3840, minBuf)
            val options = AudioTrack.Builder()
                .setAudioAttributes(audioAttributes).setAudioFormat(audioFormat)
                .setBufferSizeInBytes(safeBuf).setTransferMode(AudioTrack.MODE_STREAM).setSessionId(0).build()
            // Starts muted, so nothing is heard until setStereoVolume is called.
            options.setVolume(0.0f); options.play()
            // running is set before the thread starts so its loop condition holds on entry.
            track = options; running = true
            val created = Thread(BinauralGenerationTask(this, options), "BinauralGen")
            created.start(); thread = created
        } catch (e: OutOfMemoryError) {
            ErrorHandler.handle(
                AppError.AudioError("Binaural beat out of memory", RuntimeException(e), "binaural"),
                "Binaural.start.OOM"
            )
            // The build failed before track was assigned, so the previous track field is
            // unchanged.
            stateListener?.invoke(BinauralFailure.START_REFUSED)
        } catch (e: IllegalStateException) {
            ErrorHandler.handle(
                AppError.AudioError("Binaural beat failed to start", e, "binaural"),
                "Binaural.start"
            )
            stateListener?.invoke(BinauralFailure.START_REFUSED)
        } catch (e: UnsupportedOperationException) {
            ErrorHandler.handle(
                AppError.AudioError("Binaural beat could not create its AudioTrack", e, "binaural"),
                "Binaural.start.noAudioTrack"
            )
            stateListener?.invoke(BinauralFailure.START_REFUSED)
        }
    }

    /**
     * Stops background generation and mutes the stereo track immediately.
     */
    fun stop2() {
        if (running) {
            // Mute at once; the generation thread still fades out its last buffer.
            track?.setVolume(0.0f)

            // Makes the loop exit and play its final fade buffer.
            stopRequested = true
            // Waits at most 200 ms; a blocking write of one buffer takes about 10 ms at 48000 Hz.
            try { thread?.join(200L) } catch (_: InterruptedException) { }

            // A thread that outlived the join may still write to the track, so the track
            // is dropped and released on a separate thread instead of being reused.
            if (thread?.isAlive() == true) {
                FirebaseCrashlytics.getInstance().log("Binaural stop(): generation thread still alive after 200ms join timeout — retiring track")
                val retiredTrack = track
                track = null
                retiredTrack?.let {
                    Thread(TrackReleaseTask(it), "BinauralRetire").start()
                }
            }

            thread = null
            // Clearing stopRequested lets a later start2() run its loop.
            running = false; stopRequested = false
            // Paused rather than released so start2() can reuse an initialized track.
            try { track?.pause() } catch (e: IllegalStateException) {
                FirebaseCrashlytics.getInstance().log("Binaural AudioTrack stop error: $e")
            }
        }
    }

    companion object {
        private const val TWO_PI = 2 * PI
        private val failLogged = AtomicBoolean(false)

        // Odd-harmonic gains 1/n · 49/(49 + n²) for n = 1, 3, 5, 7, 9, and the reciprocal of their sum.
        @JvmField val ODD_HARMONIC_1 = 0.98
        @JvmField val ODD_HARMONIC_3 = 0.28160919540229884
        @JvmField val ODD_HARMONIC_5 = 0.13243243243243244
        @JvmField val ODD_HARMONIC_7 = 0.07142857142857142
        @JvmField val ODD_HARMONIC_9 = 0.041880341880341884
        @JvmField val ODD_HARMONIC_NORM = 0.663415690448015

        /**
         * Equals 1/tanh(2), so tanh(2) × TANH_NORM = 1.
         */
        @JvmField val TANH_NORM = 1.0 / Math.tanh(2.0)

        // Harmonic gains 1/n · 81/(81 + n²) for n = 1..7, and the reciprocal of their sum.
        @JvmField val HARMONIC_1 = 0.9878048780487805
        @JvmField val HARMONIC_2 = 0.47647058823529415
        @JvmField val HARMONIC_3 = 0.29999999999999993
        @JvmField val HARMONIC_4 = 0.20876288659793815
        @JvmField val HARMONIC_5 = 0.15283018867924528
        @JvmField val HARMONIC_6 = 0.11538461538461538
        @JvmField val HARMONIC_7 = 0.08901098901098901
        @JvmField val HARMONIC_NORM = 0.42913589935074764
    }

}
