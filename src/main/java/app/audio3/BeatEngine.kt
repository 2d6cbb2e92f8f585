/*
 * Drives one of two tone generators, binaural or isochronic, selected by beatType, and coordinates
 * their start, stop, volume and fade-outs. play and pause both begin with cancelRestart, which
 * drops any pending restart and, from the command's restartAllowed, decides whether a later
 * generator failure may schedule one. When it may, handleGeneratorError posts a single delayed
 * play on the main looper. A fade is one coroutine on the default dispatcher that pushes gains to
 * the generators on the main thread every 50 ms. fadeProgress keeps the level a fade started from,
 * so rampVolume can restore it. release nulls both generators, and errors reported by them after
 * that are ignored.
 */
package app.audio3

import android.os.Handler
import android.os.Looper
import app.audio2.Binaural
import app.audio2.IsochronicGenerator
import app.analytics.ToneType
import app.audio2.VolumeConverter
import androidx.media3.exoplayer.ExoPlayer as PlayerController
import app.state.Flag
import playback.BrainwaveEvent
import com.google.firebase.perf.FirebasePerformance
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class BeatEngine(
    val sampleRate: Int,
    val bufferSize: Int
) {
    var binauralEngine: Binaural? = null
    var isochronicEngine: IsochronicGenerator? = null
    var playerController: PlayerController? = null
    var beatType: ToneType = ToneType.BINAURAL_BEAT
    @JvmField var volume: Float = VolumeConverter.toVolume(50)

    var fadeJob: Job? = null
    /**
     * Holds the level the last fade started from and is not changed while the fade runs; it stays
     * 1 until the first fade is scheduled.
     */
    var fadeProgress: Float = 1f
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    var recoveryState = AmbientLoader.IDLE
    /**
     * Set only by cancelRestart, from the last command's restartAllowed; while it is false, a
     * generator failure schedules nothing.
     */
    var pendingRestart: Boolean = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Cleared by scheduleFadeOut and set by rampVolume; the fade loop exits at its next check once
     * it is set.
     */
    val fadeStopRequested = AtomicBoolean(false)
    /** Told after the engine starts or stops playing. */
    var onPlaybackChanged: (() -> Unit)? = null

    fun play() {
        // Clearing any scheduled restart first stops a delayed restart from handleGeneratorError
        // from running play a second time.
        cancelRestart(EngineCommand.STARTED)
        val span = FirebasePerformance.getInstance().newTrace("audio_engine_start")
        span.putAttribute("engine", if (beatType == ToneType.BINAURAL_BEAT) "binaural" else "isochronic")
        span.start()
        val reason = BeatChangeReason.EASE_IN_FROM_SILENCE
        // applyVolume both starts the generator that matches beatType and sets its gain; the other
        // generator is left untouched.
        applyVolume()
        span.stop()
        onPlaybackChanged?.invoke()
    }

    fun reportEvent(event: BrainwaveEvent) {
        Timber.tag("BeatEngine").i("event=%s type=%s", event, beatType)
    }

    /**
     * A generator reported that its track died or could not start. Only a failure of the current
     * generator schedules one restart, which a later command cancels.
     */
    fun handleGeneratorError(generator: Any) {
        // Identity check: a failure from a generator that has been replaced or released (its field
        // is now null) is ignored.
        if (generator !== binauralEngine && generator !== isochronicEngine) return
        Timber.tag("BeatEngineRecovery").w("generator failed: %s", generator.javaClass.simpleName)
        // These two guards allow only one scheduled restart at a time, and only after a command
        // whose restartAllowed was true.
        if (recoveryState == AmbientLoader.RESTART_SCHEDULED || !pendingRestart) return
        recoveryState = AmbientLoader.RESTART_SCHEDULED
        handler.postDelayed({
            // State is checked again because cancelRestart may run during the 500 ms wait; play
            // then resets the state to IDLE.
            if (recoveryState == AmbientLoader.RESTART_SCHEDULED) play()
        }, 500L)
    }

    /** Fades both generators out over 5 s and then pauses the engine. */
    suspend fun fadeOutAndStop() {
        scheduleFadeOut(5000L)
        // join returns when the fade reaches zero, or earlier if another fade call cancels the
        // job; pause follows in either case.
        fadeJob?.join()
        withContext(Dispatchers.Main) { pause() }
    }

    fun cancelRestart(action: EngineCommand) {
        val wasRecovering = recoveryState == AmbientLoader.RESTART_SCHEDULED
        // Removes every pending post on this handler, and the only thing it carries is the restart
        // runnable.
        handler.removeCallbacksAndMessages(null)
        recoveryState = AmbientLoader.IDLE
        pendingRestart = action.restartAllowed
        if (wasRecovering) {
            Timber.tag("BeatEngineRecovery").w("restart cancelled: command=${action.label}")
        }
    }

    fun pause() {
        cancelRestart(EngineCommand.PAUSED)
        // Only the generator for the current beatType is stopped, but the tokens on both are
        // cleared below.
        if (beatType == ToneType.BINAURAL_BEAT) {
            binauralEngine?.stop2()
        } else {
            isochronicEngine?.stop3()
        }
        binauralEngine?.noiseSource?.activeToken = Flag(false)
        isochronicEngine?.ramp?.activeToken = Flag(false)
        onPlaybackChanged?.invoke()
    }

    fun prepareEaseIn() {
        binauralEngine?.noiseSource?.activeToken = Flag(true)
        isochronicEngine?.ramp?.activeToken = Flag(true)
        Timber.tag("PlayStartFadeIn")
    }

    /**
     * Unlike applyVolume, this sets the gain on both generators, whichever one is active.
     */
    fun setVolume(v: Float) {
        volume = v
        binauralEngine?.setStereoVolume(v)
        isochronicEngine?.setVolume(v)
    }

    fun applyVolume() {
        if (beatType == ToneType.BINAURAL_BEAT) {
            binauralEngine?.start2()
            binauralEngine?.setStereoVolume(volume)
        } else if (beatType == ToneType.ISOCHRONIC_TONE) {
            isochronicEngine?.start3()
            isochronicEngine?.setVolume(volume)
        }
    }

    fun release() {
        cancelRestart(EngineCommand.RELEASED)
        binauralEngine?.let {
            // Gains and frequencies are set to -1 before each generator is released and its field
            // is nulled.
            it.lastLeftGain = 0f - 1f
            it.lastRightGain = 0f - 1f
        }
        binauralEngine?.release()
        binauralEngine = null
        isochronicEngine?.let {
            it.carrierHz = 0f - 1f
            it.beatHz = 0f - 1f
        }
        isochronicEngine?.release()
        isochronicEngine = null
    }

    suspend fun scheduleFadeOut(durationMs: Long) {
        // Durations above 15 s are cut to 15 s. A zero or negative duration cancels any running
        // fade and silences both generators at once.
        val clamped = durationMs.coerceIn(0L, 15000L)
        if (clamped <= 0L) {
            fadeJob?.cancelAndJoin()
            withContext(Dispatchers.Main) {
                binauralEngine?.setStereoVolume(0f)
                isochronicEngine?.setVolume(0f)
            }
            return
        }
        fadeJob?.cancelAndJoin()
        fadeStopRequested.set(false)
        // This is the starting level; the loop scales it by the fraction of time left and never
        // writes it back.
        fadeProgress = volume.coerceIn(0f, 1f)
        val start = System.currentTimeMillis()
        val end = start + clamped
        fadeJob = scope.launch {
            // Lowers the gain step by step until the end time passes or the fade is cancelled
            while (!fadeStopRequested.get()) {
                val left = (end - System.currentTimeMillis()).coerceAtLeast(0L)
                // The level falls linearly: with volume 0.8, a 5000 ms fade and 2000 ms left,
                // level is 0.8 * 2000 / 5000 = 0.32.
                val level = fadeProgress * left / clamped
                withContext(Dispatchers.Main) {
                    binauralEngine?.setStereoVolume(level)
                    isochronicEngine?.setVolume(level)
                }
                // Breaking only after writing the zero level makes 0 the last gain applied, and
                // lets the job complete for fadeOutAndStop's join.
                if (left == 0L) break
                delay(50L)
            }
        }
    }

    suspend fun rampVolume() {
        fadeStopRequested.set(true)
        fadeJob?.cancelAndJoin()
        // Restores the level the last fade began at, or 1 if no fade has run.
        val progress = fadeProgress.coerceIn(0f, 1f)
        withContext(Dispatchers.Main) {
            binauralEngine?.setStereoVolume(progress)
            isochronicEngine?.setVolume(progress)
        }
        fadeJob = null
    }
}
