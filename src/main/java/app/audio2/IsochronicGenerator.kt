package app.audio2

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.util.Log
import app.audio3.BinauralFailure
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.tanh

/**
 * Streams an isochronic tone: one carrier tone, the same in both ears, switched on and off
 * [beatHz] times a second with soft edges, written to an [AudioTrack] by a generation thread
 * ([ToneGenerationTask]).
 *
 * - `carrierHz` (Hz): frequency of the tone.
 * - `beatHz` (Hz): pulses per second.
 * - `sampleRate` (Hz): sample rate of the track.
 * - `bufferSize` (bytes): the smallest track buffer to ask for.
 */
class IsochronicGenerator(
    var carrierHz: Float,
    var beatHz: Float,
    private val sampleRate: Int,
    private val bufferSize: Int,
) {
    private var track: AudioTrack? = null
    private var thread: Thread? = null
    /** Written by [start3] and [stop3], read on the generation thread. */
    @Volatile var running = false
    @Volatile private var stopRequested = false
    /** Told when the track dies mid-playback or cannot start; `null` means nobody listens. */
    @Volatile var stateListener: ((BinauralFailure) -> Unit)? = null
    private var volume = 0f
    /** Phase increments and amplitude, replaced as one object. */
    @Volatile var params: IsochronicParams = computeParams(carrierHz, beatHz)
    /** Fade-in from silence, armed by a new token (see [Ramp]). */
    val ramp = Ramp(sampleRate)

    fun computeParams(carrierHz: Float, beatHz: Float): IsochronicParams =
        IsochronicParams(
            carrierHz.toDouble() * TWO_PI / sampleRate,
            beatHz.toDouble() * TWO_PI / sampleRate,
            0.85,
        )

    /** Recomputes the parameters from the current carrier and beat frequencies. */
    fun update() {
        params = computeParams(carrierHz, beatHz)
    }

    /** Level of the pulse train at [beatPhase]: near 1 for the first half cycle, near 0 after. */
    fun pulseLevel(beatPhase: Double): Double =
        (tanh(sin(beatPhase) * PULSE_SHARPNESS) / tanh(PULSE_SHARPNESS) + 1.0) * 0.5

    /**
     * Generates stereo buffers and writes them to [track] until [stop3] is requested or the
     * track fails, then fades the last buffer to silence.
     */
    fun runGenerationLoop(track: AudioTrack) {
        // 480 stereo frames per write (10 ms at 48000 Hz).
        val frames = 480
        val buffer = FloatArray(frames * 2)
        // Per-sample smoothing of frequency changes, with a half-life of 20 ms.
        val glide = 1.0 - 0.5.pow(1.0 / (sampleRate * 0.02))
        var p = params
        var carrierInc = p.carrierPhaseInc
        var beatInc = p.beatPhaseInc
        val activeToken = ramp.activeToken
        if (activeToken !== ramp.pendingToken) {
            ramp.pendingToken = activeToken
            ramp.position = if (activeToken.enabled) 0 else ramp.sampleCount
        }
        var carrierPhase = 0.0
        var beatPhase = 0.0
        var level = 0.0
        var trackDied = false
        while (running && !stopRequested) {
            p = params
            // Each buffer closes half the gap to the amplitude, spread linearly over the buffer.
            val target = (p.amplitude - level) * 0.5 + level
            val step = (target - level) / frames
            for (i in 0 until frames) {
                level += step
                carrierInc += (p.carrierPhaseInc - carrierInc) * glide
                beatInc += (p.beatPhaseInc - beatInc) * glide
                val s = sin(carrierPhase) * pulseLevel(beatPhase) * level * ramp.nextLevel()
                buffer[i * 2] = s.toFloat()
                buffer[i * 2 + 1] = s.toFloat()
                carrierPhase += carrierInc
                beatPhase += beatInc
            }
            carrierPhase %= TWO_PI
            beatPhase %= TWO_PI
            val written = try {
                track.write(buffer, 0, frames * 2, AudioTrack.WRITE_BLOCKING)
            } catch (_: IllegalStateException) {
                break
            }
            if (written < 0) {
                trackDied = true
                break
            }
            // A track that takes nothing without blocking (no audio output) is paced by the clock.
            if (written == 0) pace(frames)
            level = target
        }
        if (stopRequested && level > 0.0) {
            val drop = level / frames
            for (i in 0 until frames) {
                level = (level - drop).coerceAtLeast(0.0)
                val s = sin(carrierPhase) * pulseLevel(beatPhase) * level
                buffer[i * 2] = s.toFloat()
                buffer[i * 2 + 1] = s.toFloat()
                carrierPhase += carrierInc
                beatPhase += beatInc
            }
            try { track.write(buffer, 0, frames * 2, AudioTrack.WRITE_BLOCKING) } catch (_: IllegalStateException) { }
        }
        if (trackDied) {
            val stopping = stopRequested
            val isCurrent = this.track === track
            Log.w(TAG, "isochronic AudioTrack died mid-playback")
            if (isCurrent) {
                this.track = null
                running = false
            }
            try { track.release() } catch (_: IllegalStateException) { }
            if (isCurrent && !stopping) stateListener?.invoke(BinauralFailure.TRACK_DIED)
        }
    }

    private fun pace(frames: Int) {
        try { Thread.sleep(frames * 1000L / sampleRate.coerceAtLeast(1)) } catch (_: InterruptedException) { }
    }

    /** Sets the track's volume; infinity counts as 1 and NaN as 0. */
    fun setVolume(v: Float) {
        volume = if (v.isInfinite()) 1f else if (v.isNaN()) 0f else v
        try { track?.setVolume(volume) } catch (e: IllegalStateException) {
            Log.w(TAG, "setVolume failed: $e")
        }
    }

    /** Starts streaming, reusing the current track while it is still initialized. */
    fun start3() {
        if (running) stop3()
        val retained = track
        if (retained != null && retained.state == AudioTrack.STATE_INITIALIZED) {
            retained.play(); running = true
            val worker = Thread(ToneGenerationTask(this, retained), "IsochronicGen")
            worker.start(); thread = worker
            return
        }
        try {
            val minBuf = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_FLOAT)
            val created = AudioTrack.Builder()
                .setAudioAttributes(AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                    .setUsage(AudioAttributes.USAGE_UNKNOWN).build())
                .setAudioFormat(AudioFormat.Builder().setSampleRate(sampleRate)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                    .setEncoding(AudioFormat.ENCODING_PCM_FLOAT).build())
                .setBufferSizeInBytes(maxOf(3840, minBuf, bufferSize))
                .setTransferMode(AudioTrack.MODE_STREAM).build()
            // Starts muted until setVolume is called.
            created.setVolume(0f); created.play()
            track = created; running = true
            val worker = Thread(ToneGenerationTask(this, created), "IsochronicGen")
            worker.start(); thread = worker
        } catch (e: RuntimeException) {
            Log.w(TAG, "isochronic tone failed to start: $e")
            stateListener?.invoke(BinauralFailure.START_REFUSED)
        }
    }

    /** Stops generation and mutes the track; the track is kept for the next [start3]. */
    fun stop3() {
        if (!running) return
        track?.setVolume(0f)
        stopRequested = true
        try { thread?.join(200L) } catch (_: InterruptedException) { }
        if (thread?.isAlive == true) {
            // A thread that outlived the join may still write: retire its track.
            val retired = track
            track = null
            retired?.let { Thread(TrackReleaseTask(it), "IsochronicRetire").start() }
        }
        thread = null
        running = false; stopRequested = false
        try { track?.pause() } catch (_: IllegalStateException) { }
    }

    /** Stops playback and releases the track. */
    fun release() {
        stop3()
        try { track?.release() } catch (_: IllegalStateException) { }
        track = null
    }

    companion object {
        private const val TAG = "IsochronicGenerator"
        private const val TWO_PI = 2 * PI
        /** How square the pulses are: 4 gives edges of about a tenth of a cycle. */
        private const val PULSE_SHARPNESS = 4.0
    }
}
