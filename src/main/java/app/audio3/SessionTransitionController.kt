/*
 * Runs a session of custom beats on a binaural or an isochronic generator and publishes its state
 * to sessionStateHolder. rebuildBeatTimeline turns beats into per-beat durations and titles, and
 * startBeat applies the beat at beatIndex. startPlayback starts a one-second loop that emits
 * ProgressEvents, so beats and the timeline must be set before playback. Volume goes straight to
 * the generators unless a ramp job is active, and fadeToTarget applies the clamped target on the
 * main thread. stop tears everything down once and ends with FinishedEvent.
 */
package app.audio3

import android.os.SystemClock
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter
import app.session.FinishedEvent
import app.session.PlaybackEvent
import app.session.ProgressEvent
import app.session.SessionStateHolder
import app.audio2.Binaural
import app.audio2.IsochronicGenerator
import app.state.Flag
import app.trace.TraceLog
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * sampleRate and channelCount are only passed to the generators. musicServiceHolder is invoked
 * once, as the last step of stop.
 */
class SessionTransitionController(
    val sampleRate: Int,
    val channelCount: Int,
    val sessionStateHolder: SessionStateHolder,
    val musicServiceHolder: () -> Unit,
) {
    var started = false
    var positionMs = 0L
    var wallClockStartMs = 0L
    var paused = false
    var finished = false
    /**
     * Elapsed ms in the current beat, kept across a pause; emitPosition adds the time since
     * resumeTimeMs to it.
     */
    var pausedPositionMs = 0L
    /**
     * Holds the cumulative end time of each beat; for example, beats of 60 and 120 s give 60000
     * and 180000.
     */
    val beatStartTimes = mutableListOf<Long>()
    @JvmField var primaryFader: Binaural? = null
    @JvmField var secondaryFader: IsochronicGenerator? = null
    var progressJob: Job? = null
    lateinit var sessionCustomBeat: SessionCustomBeat
    var transitionJob: Job? = null
    var cancelJob: Job? = null
    var beats: List<SessionCustomBeat> = emptyList()
    val beatDurations = mutableListOf<Long>()
    val beatTitles = mutableListOf<String>()
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    val fadeScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    val cancelled = AtomicBoolean(false)

    var resumeTimeMs = 0L
    var totalDurationMs = 0L

    @JvmField var volume = 0.27f
    var targetVolume = 0.27f
    @JvmField var maxVolume = 1f
    var lastVolume = 0.27f
    var beatIndex = 0
    var durationMs: Long? = null
    var fadeEnabled = true
    var fadeInJob: Job? = null
    @Volatile var rampJob: Job? = null
    // -1 = no ramp running
    @Volatile var activeRampIndex: Int = -1
    val rampTimeoutMs = 30000L
    /**
     * Gate so that crash reporting receives at most one ramp abort per controller.
     */
    val rampAbortReported = AtomicBoolean(false)

    /**
     * Every abort is logged with the reason prefixed, and runCatching keeps a failure in crash
     * reporting from propagating.
     */
    internal fun reportRampAbort(reason: String, cause: IllegalStateException) {
        Log.w("SessionTransitionFade", "$reason ramp aborted: ${cause.message}")
        // Only the first abort is sent to crash reporting
        if (rampAbortReported.compareAndSet(false, true)) {
            runCatching {
                CrashReporter.getInstance().recordException(
                    IllegalStateException("Session transition $reason ramp aborted mid-fade", cause)
                )
            }
        }
    }

    /**
     * Seconds are converted to ms and summed; for example, 300 and 600 s give 900000, and no beats
     * give 0.
     */
    fun computeTotalDuration() {
        totalDurationMs = beats.sumOf { it.fullTimeSeconds * 1000L }
    }

    /**
     * Cancel the volume ramp; if one was running, re-apply the current volume.
     */
    fun cancelRamp() {
        // Read before cancelling, so the volume is re-applied for any stored job, even one that
        // has already completed.
        val hadRampJob = rampJob != null
        rampJob?.cancel()
        rampJob = null
        activeRampIndex = -1
        if (hadRampJob) {
            primaryFader?.setStereoVolume(volume)
            secondaryFader?.setVolume(volume)
        }
    }

    /**
     * Apply the beat to the generator chosen by fadeEnabled (binaural when true,
     * isochronic otherwise), stopping the other one.
     * Starts only a generator that is not running while not paused; fades in
     * from silence for EASE_IN_FROM_SILENCE.
     */
    fun applyBeatFade(
        beat: SessionCustomBeat,
        beatChangeReason: BeatChangeReason
    ) {
        val shouldFadeIn = beatChangeReason == BeatChangeReason.EASE_IN_FROM_SILENCE
        // Each generator is built only when null, from this beat's left and right values; later
        // calls reuse the existing instance.
        if (primaryFader == null) {
            primaryFader = Binaural(beat.left, beat.right, sampleRate)
        }
        if (secondaryFader == null) {
            secondaryFader = IsochronicGenerator(beat.left, beat.right, sampleRate, channelCount)
        }

        if (fadeEnabled) {
            if (secondaryFader?.running == true) secondaryFader?.stop3()
            val binaural = primaryFader
            // A generator that is already running is left as is and gets no new volume here, and
            // nothing starts while paused.
            if (binaural != null && !binaural.running && !paused) {
                if (shouldFadeIn) {
                    // The token is set before start2 so it is in place when the generator starts.
                    primaryFader?.noiseSource?.activeToken = Flag(true)
                    TraceLog.mark("PlayStartFadeIn")
                }
                primaryFader?.start2()
                primaryFader?.setStereoVolume(volume)
            }
        } else {
            if (primaryFader?.running == true) primaryFader?.stop2()
            val isochronic = secondaryFader
            if (isochronic != null) {
                if (!isochronic.running && !paused) {
                    if (shouldFadeIn) {
                        secondaryFader?.ramp?.activeToken = Flag(true)
                        TraceLog.mark("PlayStartFadeIn")
                    }
                    secondaryFader?.start3()
                    secondaryFader?.setVolume(volume)
                }
            } else {
                val generator = IsochronicGenerator(beat.left, beat.right, sampleRate, channelCount)
                secondaryFader = generator
                if (!paused) {
                    if (shouldFadeIn) {
                        generator.ramp.activeToken = Flag(true)
                        TraceLog.mark("PlayStartFadeIn")
                    }
                    secondaryFader?.start3()
                    secondaryFader?.setVolume(volume)
                }
            }
        }
    }

    fun startPlayback(startPositionMs: Long) {
        val now = SystemClock.elapsedRealtime()
        // A fresh start takes the given position and clears pausedPositionMs. A resume keeps
        // pausedPositionMs so elapsed time continues from it. paused itself is not changed here.
        if (!paused) {
            wallClockStartMs = now
            positionMs = startPositionMs
            resumeTimeMs = now
            pausedPositionMs = 0L
        } else {
            wallClockStartMs = now
            resumeTimeMs = now
        }

        // Emit progress immediately
        emitPosition()

        // Start progress loop
        progressJob?.cancel()
        // Cancelling the old loop above keeps a single ticker. This one emits every 1000 ms until
        // the next startPlayback or stop cancels it.
        progressJob = scope.launch {
            while (isActive) {
                delay(1000L)
                emitPosition()
            }
        }
    }

    /**
     * Example: a 60000 ms beat, resumeTimeMs 10000, now 25000 and pausedPositionMs 5000 give 20000
     * elapsed and 40000 remaining.
     */
    fun emitPosition() {
        if (beats.isEmpty()) return
        // The index is clamped only for the event. For example, beatIndex 5 with 3 beats reports
        // 2, while the raw index finds no duration and so gives 0 remaining.
        val currentBeatIndex = beatIndex.coerceIn(0, beats.size - 1)

        // Duration of the current beat; none when the index is out of range
        val beatDuration = beatDurations.getOrNull(beatIndex) ?: 0L

        // Elapsed time in the current beat; nothing elapsed before the first resume
        val rawElapsed = if (paused) {
            pausedPositionMs
        } else if (resumeTimeMs == 0L) {
            0L
        } else {
            SystemClock.elapsedRealtime() - resumeTimeMs + pausedPositionMs
        }

        // Remaining time counts down to zero
        val remainingMs = maxOf(0L, beatDuration - rawElapsed)

        transitionTo(
            ProgressEvent(
                currentBeatIndex = currentBeatIndex,
                remainingDurationMs = remainingMs,
                totalBeatDurationsList = beatDurations.toList(),
                beatTitles = beatTitles.toList(),
                isPaused = paused
            )
        )
    }

    fun transitionTo(newState: PlaybackEvent) {
        val holder = sessionStateHolder
        holder.state.value = newState
    }

    /**
     * Example: beats of 60 and 120 s give durations 60000 and 120000, end times 60000 and 180000,
     * and durationMs 180000. No beats give 0.
     */
    fun rebuildBeatTimeline() {
        beatDurations.clear()
        beatTitles.clear()
        beatStartTimes.clear()

        var accumulatedTimeMs = 0L

        beats.forEach { beat ->
            val beatDurationMs = beat.fullTimeSeconds * 1000L
            beatDurations.add(beatDurationMs)
            beatTitles.add(beat.title)
            accumulatedTimeMs += beatDurationMs
            beatStartTimes.add(accumulatedTimeMs)
        }

        this.durationMs = accumulatedTimeMs
    }

    fun startBeat(beatChangeReason: BeatChangeReason) {
        // An index outside beats does nothing, so sessionCustomBeat and the generators stay as
        // they were.
        when {
            beatIndex in beats.indices -> {
                sessionCustomBeat = beats[beatIndex]

                applyBeatFade(sessionCustomBeat, beatChangeReason)
            }
        }
    }

    fun stop() {
        // Only the first call tears the session down
        if (finished) return
        // Never reset here; only MusicService.restartSession plays the controller again.
        finished = true

        // Jobs are cancelled and ramp state is cleared before the generators stop.
        progressJob?.cancel()
        cancelJob?.cancel()
        cancelJob = null

        fadeInJob?.cancel()
        cancelled.set(true)

        rampJob?.cancel()
        rampJob = null
        activeRampIndex = -1

        primaryFader?.stop2()
        secondaryFader?.stop3()

        wallClockStartMs = 0L
        positionMs = 0L
        resumeTimeMs = 0L
        pausedPositionMs = 0L
        paused = false
        // volume is restored to lastVolume, the last level passed to setVolume.
        volume = lastVolume

        transitionTo(FinishedEvent)

        musicServiceHolder()
    }

    /**
     * Update live volume (0f..1f). Binaural uses setStereoVolume, isochronic uses setVolume.
     * While a ramp is running the generators are left untouched.
     */
    fun setVolume(g1: Float) {
        volume = g1
        lastVolume = g1

        when {
            // isActive != true covers both no job and a finished one, and volume and lastVolume
            // are stored either way.
            rampJob?.isActive != true -> {
                primaryFader?.setStereoVolume(g1)
                secondaryFader?.setVolume(g1)
            }
        }
    }

    /**
     * Cancel any running ramp and launch the fade to the target volume.
     */
    fun startRamp() {
        // rampJob is cleared, so the setVolume call inside fadeToTarget reaches the generators.
        rampJob?.cancel()
        rampJob = null

        activeRampIndex = -1

        // Launched on scope, which runs on Dispatchers.Default; fadeToTarget switches to Main only
        // for setVolume.
        transitionJob = scope.launch {
            fadeToTarget()
        }
    }

    suspend fun fadeToTarget() {
        // Cancel previous fade job
        cancelled.set(true)

        // Cancel the previous fade job and wait for it to finish
        fadeInJob?.cancelAndJoin()

        // Clamped to 0..1; for example, 1.4 gives 1.0 and -0.2 gives 0.0.
        val exit = targetVolume.coerceIn(0.0f, 1.0f)

        // Apply on the main thread
        withContext(Dispatchers.Main) {
            setVolume(exit)
        }

        // Cleanup
        fadeInJob = null
    }
}
