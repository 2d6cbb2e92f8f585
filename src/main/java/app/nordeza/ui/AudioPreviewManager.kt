/*
 * Plays a preview tone through one of two generators picked by previewType: a Binaural player for
 * BINAURAL and an IsochronicGenerator for ISOCHRONIC, each kept in its own volatile field.
 * initialize() stores the frequencies, audio settings and a background scope. Gain and filterType
 * are kept in fields, so play() can build a fresh generator from stored values. A restart or a
 * mode switch takes the old generator out of its field, stops it on the calling thread and
 * releases it on the background scope. setVolume and setFrequencyRange always store their values
 * but send them to the generator only while isPlaying is true.
 */
package app.nordeza.ui

import kotlinx.coroutines.Job
import app.audio2.Binaural
import app.audio2.IsochronicGenerator
import app.audio2.WaveformType
import app.audio2.VolumeConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class AudioPreviewManager {

    companion object {
        @JvmField
        val DEFAULT_SPACING_PX: Float = VolumeConverter.toGain(30)
    }

    /**
     * Guards play(). It is set only by initialize() and is never reset.
     */
    var initialized = false

    /**
     * isPlaying, play, setVolume, setPreviewType and setFrequencyRange all read this lateinit
     * field, so it must be assigned first or they throw UninitializedPropertyAccessException.
     */
    lateinit var previewType: BeatMode
    /**
     * Holds the carrier passed to initialize(), and highFrequency holds the beat. Both go into
     * every new generator.
     */
    var lowFrequency: Float = 0f
    var highFrequency: Float = 0f
    /**
     * Holds the output of VolumeConverter.toGain. It is applied to each generator that play()
     * starts.
     */
    var gain: Float = 0f
    var sampleRate: Int = 0
    var bufferSize: Int = 0
    /**
     * Every new Binaural gets this waveform, so it must be set before a BINAURAL play() or a
     * switch to BINAURAL.
     */
    lateinit var filterType: WaveformType
    var playbackScope: Job? = null
    lateinit var playbackContext: CoroutineScope
    @Volatile
    var tonePlayer: Binaural? = null
    @Volatile
    var noisePlayer: IsochronicGenerator? = null

    /**
     * True only when the current mode's generator exists and reports running. An unstarted
     * generator left by setPreviewType reads false.
     */
    val isPlaying: Boolean
        get() {
            return when (previewType) {
                BeatMode.BINAURAL -> tonePlayer?.running == true
                BeatMode.ISOCHRONIC -> noisePlayer?.running == true
            }
        }

    /**
     * Sets the carrier and beat, the device's sample rate and buffer size, and the scope that
     * releases old players; play() needs it first.
     */
    fun initialize(carrier: Float, beat: Float, sampleRate: Int, bufferSize: Int) {
        lowFrequency = carrier
        highFrequency = beat
        this.sampleRate = sampleRate
        this.bufferSize = bufferSize
        // A SupervisorJob keeps one failed release coroutine from cancelling the scope and the
        // releases that come after it.
        val job = SupervisorJob()
        playbackScope = job
        playbackContext = CoroutineScope(Dispatchers.Default + job)
        initialized = true
    }

    fun play() {
        check(initialized) { "AudioPreviewManager.play() called before initialize()" }
        when (previewType) {
            BeatMode.BINAURAL -> {
                // The field is cleared before the stop, so isPlaying and other readers see no
                // generator while the old one shuts down.
                val oldGen = tonePlayer
                tonePlayer = null
                oldGen?.stop2()
                if (oldGen != null) {
                    // stop2() has already run on this thread. Only the release is moved to
                    // Dispatchers.Default.
                    playbackContext.launch { oldGen.release() }
                }

                val newGen = Binaural(lowFrequency, highFrequency, sampleRate)
                newGen.waveform = filterType
                newGen.start2()
                // Volume is set after start2(), from the stored gain.
                newGen.setStereoVolume(gain)
                tonePlayer = newGen
            }
            BeatMode.ISOCHRONIC -> {
                val oldGen = noisePlayer
                noisePlayer = null
                oldGen?.stop3()
                if (oldGen != null) {
                    playbackContext.launch { oldGen.release() }
                }

                val newGen = IsochronicGenerator(lowFrequency, highFrequency, sampleRate, bufferSize)
                newGen.start3()
                newGen.setVolume(gain)
                noisePlayer = newGen
            }
        }
    }

    fun stop() {
        // Both fields are cleared first, then both generators are released on the calling thread.
        // stop2() and stop3() are not called here.
        val tone = tonePlayer
        val noise = noisePlayer

        tonePlayer = null
        noisePlayer = null

        tone?.release()
        noise?.release()
    }

    fun setVolume(volume: Int) {
        gain = VolumeConverter.toGain(volume)
        // The gain is stored even when idle, so the next play() uses it.
        if (!isPlaying) return

        when (previewType) {
            BeatMode.BINAURAL -> tonePlayer?.setStereoVolume(gain)
            BeatMode.ISOCHRONIC -> noisePlayer?.setVolume(gain)
        }
    }

    @JvmName("changePreviewType")
    fun setPreviewType(type: BeatMode) {
        // Same mode means there is nothing to stop or rebuild.
        if (type == previewType) return
        val wasPlaying = isPlaying
        val oldTone: Binaural?
        val oldNoise: IsochronicGenerator?
        oldTone = tonePlayer
        oldNoise = noisePlayer

        when (previewType) {
            BeatMode.BINAURAL -> {
                val stopperTask = tonePlayer
                tonePlayer = null
                stopperTask?.stop2()
            }
            BeatMode.ISOCHRONIC -> {
                val stopper = noisePlayer
                noisePlayer = null
                stopper?.stop3()
            }
        }

        previewType = type

        // Only the generator of the mode being left is released here. When playing, play() then
        // replaces the new mode's generator. When idle, a new generator is built but not started.
        if (wasPlaying) {
            when (type) {
                BeatMode.BINAURAL -> {
                    if (oldNoise != null) {
                        playbackContext.launch { oldNoise.release() }
                    }
                }
                BeatMode.ISOCHRONIC -> {
                    if (oldTone != null) {
                        playbackContext.launch { oldTone.release() }
                    }
                }
            }
            // play() reads the new previewType and starts that mode's generator with the stored
            // gain.
            play()
        } else {
            when (type) {
                BeatMode.BINAURAL -> {
                    if (oldNoise != null) {
                        playbackContext.launch { oldNoise.release() }
                    }
                    // The new Binaural is built but not started, so isPlaying stays false until
                    // play() runs.
                    tonePlayer = Binaural(lowFrequency, highFrequency, sampleRate).apply {
                        waveform = filterType
                    }
                }
                BeatMode.ISOCHRONIC -> {
                    if (oldTone != null) {
                        playbackContext.launch { oldTone.release() }
                    }
                    noisePlayer = IsochronicGenerator(lowFrequency, highFrequency, sampleRate, bufferSize).apply {
                        setVolume(gain)
                    }
                }
            }
        }
    }

    fun setFrequencyRange(low: Float, high: Float) {
        lowFrequency = low
        highFrequency = high
        if (!isPlaying) return

        when (previewType) {
            BeatMode.BINAURAL -> {
                val gen = tonePlayer ?: return
                // Split the beat symmetrically around the carrier
                val halfBeat = high / 2f
                // Example: carrier 200 and beat 10 give left 205 and right 195, which are 10
                // apart.
                val left = low + halfBeat
                val right = low - halfBeat
                gen.leftHz = left
                gen.rightHz = right
                gen.updateFrequencies(left, right)
            }
            BeatMode.ISOCHRONIC -> {
                val gen = noisePlayer ?: return
                gen.carrierHz = low
                gen.beatHz = high
                // params are recomputed from the new carrier and beat.
                gen.params = gen.computeParams(low, high)
            }
        }
    }
}
