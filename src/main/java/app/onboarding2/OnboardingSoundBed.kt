/*
 * Plays the onboarding sound bed as a process-wide singleton. A session state machine emits
 * FadeCommand values, and handleEvent turns them into players, gain fades, timers and analytics
 * events. Calls enter through trackScreen and withSession, which run their work on the main thread
 * and post to it when called from another thread. Faults go through handleFailure, which files the
 * first one, handles the session's error command and resets. The layers, the gain, the three jobs
 * and the stopPending and paused flags are shared between these paths; reset releases the players,
 * cancels the jobs and clears the per-session fields.
 */
package app.onboarding2

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import app.analytics.AnalyticsTracker
import app.audio3.MediaVolumeReader
import app.audio3.AmbientSoundsManager
import app.recent.activity.RecentActivityRepository
import app.home.model.AudioMode
import app.home.model.AudioSnapshotCollector
import app.home.model.BinauralBeat
import app.home.model.BundledSound
import app.home.model.FadeCommand
import app.home.model.FadeToSilenceForHandOver
import com.project.rbxproject.domain.FinalFadeElapsed
import app.home.model.MediaVolumeReading
import app.home.model.SessionResults
import app.home.model.PauseAfterFadeOut
import app.home.model.StartNow
import app.home.model.ResumeAndFadeIn
import app.home.model.End
import app.home.model.SessionStateMachine
import app.home.model.ShortenFinalFade
import app.home.model.SoundConfig
import app.home.model.SoundLayerParser
import app.home.model.StartAfterDelay
import app.home.model.StartAndFadeIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToLong
import kotlin.math.sqrt

object OnboardingSoundBed {

    /**
     * When null, trackScreen, withSession and handleFailure drop the session's command instead of
     * handling it.
     */
    @Volatile
    var appContext: Context? = null

    /** Where this bed's product events are reported; null while nothing reports. */
    @Volatile
    var analytics: AnalyticsTracker? = null

    /** Where the media volume is read. */
    @Volatile
    var volumeSource: MediaVolumeReader? = null

    /** Source of the extra properties attached to the start and end events. */
    internal var bedSource: AudioSnapshotCollector? = null

    /** Follower on the system media volume while the bed plays. */
    var volumeFollower: RecentActivityRepository? = null

    /**
     * Null means no session: withSession returns at once and trackScreen does nothing; reset sets
     * it back to null.
     */
    @Volatile
    var session: SessionStateMachine? = null

    /** The sound layers a live session plays. */
    var bed: SoundConfig? = null

    /** Whether the session is the arm without sound; decides how commands and faults are treated. */
    var noSoundArm = false

    var noSoundBed: SoundConfig? = null

    /** The arm whose one-time listen check is still to be sent; taken (set to null) when it is sent. */
    var listenCheckArm: SoundConfig? = null

    var enabled = false

    /** The players of the bed: one player per layer. */
    val layers = ArrayList<OnboardingStep>()

    /** Current fade gain, 0..1. */
    var volume = 0f

    /**
     * fadeVolume cancels this before launching the next fade, so only one task drives the gain at
     * a time.
     */
    var fadeJob: Job? = null
    /**
     * The ceiling timer from startEndTimer; it is cancelled on pause, on End and by reset.
     */
    var endJob: Job? = null
    /**
     * The wait launched by startPauseTimer for a StartAfterDelay command.
     */
    var pauseJob: Job? = null

    /** Whether the running fade is the release fade before the teardown. */
    var stopPending = false

    /**
     * Set by PauseAfterFadeOut and cleared by ResumeAndFadeIn and reset; while true, End skips the
     * release fade and resets at once.
     */
    var paused = false

    /**
     * reset removes this from the process lifecycle and nulls it as its last step.
     */
    var lifecycleObserver: ForegroundObserver? = null

    /**
     * Used by trackScreen and withSession to post their work when they are called off the main
     * thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The reportOnce slot for handleFailure; reset does not clear it, so only the first failure in
     * the process is filed as an error.
     */
    val firstFailure = AtomicBoolean(false)

    /**
     * The reportOnce slot for player errors raised while releasing; like firstFailure, it is never
     * cleared here.
     */
    val firstReleaseFailure = AtomicBoolean(false)

    /** Files the first fault of a path as an error; repeats are only logged as warnings. */
    fun reportOnce(what: String, error: Throwable, slot: AtomicBoolean) {
        // compareAndSet lets exactly one caller file the error, even when threads race.
        if (slot.compareAndSet(false, true)) {
            Timber.e(error, what)
            return
        }
        // Repeats keep only the exception's class name and message, without the stack trace.
        Timber.w("$what (repeat, not re-filed): ${error.javaClass.simpleName}: ${error.message}")
    }

    /** Applies the current fade gain to every layer. */
    fun applyVolumeToLayers() {
        // All layers share one gain, so a fade step moves every layer together.
        for (layer in layers) layer.setProgress(volume)
    }

    /** A volume reading as a log line: percent, stream volume out of its maximum, and mute state. */
    fun describeVolumeReading(reading: MediaVolumeReading?): String {
        if (reading == null) return "not read"
        return "${reading.volumePercent()}% (${reading.volumeIndex}/${reading.maxVolumeIndex}, muted ${reading.isStreamMuted})"
    }

    /**
     * Fades the gain to [target]. A rise that starts above silence is shortened by the square root of the
     * current gain; [onEnd] is handed to the fade task.
     */
    fun fadeVolume(target: Float, durationMs: Long, onEnd: () -> Unit) {
        // Cancelling first keeps an older fade from continuing to write the gain.
        fadeJob?.cancel()
        val start = volume
        val rising = target > start
        // A rise skips the part of the curve already covered: with durationMs 1000 and a start
        // gain of 0.25, sqrt gives 0.5, elapsed is 500, and the fade runs for 500 ms. From a start
        // gain of 1 it runs for 0 ms. A fall keeps the full duration.
        val effectiveDuration = if (rising) {
            if (durationMs > 0L) {
                val elapsed = (sqrt(start.coerceIn(0f, 1f).toDouble()) * durationMs).roundToLong()
                (durationMs - elapsed).coerceAtLeast(0L)
            } else {
                0L
            }
        } else {
            durationMs
        }
        // The task receives the shortened and the full duration, along with the start gain and the
        // direction.
        fadeJob = ProcessLifecycleOwner.get().lifecycleScope.launch {
            VolumeFadeTask(effectiveDuration, rising, start, durationMs, target, onEnd).run()
        }
    }

    fun trackScreen(screenName: String) {
        val step = "screen $screenName"
        val task = Runnable {
            try {
                // When appContext is null, return@let skips handleEvent and the command is
                // dropped.
                session?.let { handleEvent(it.onScreenStarted(screenName), appContext ?: return@let) }
            } catch (t: Throwable) {
                handleFailure(step, t)
            }
        }
        // Running inline on the main thread and posting otherwise keeps handleEvent on the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
            return
        }
        mainHandler.post(task)
    }

    /** Runs [action] on the main thread when a session exists. */
    fun withSession(reason: String, action: (SessionStateMachine) -> Any?) {
        // This check runs on the caller's thread; the task reads session again because a posted
        // task may run after a reset.
        if (session == null) return
        val task = Runnable {
            try {
                val command = session?.let(action)
                // Only FadeCommand results are handled; any other return value, such as the result
                // of onMediaVolumeRead's action, is ignored.
                if (command is FadeCommand) appContext?.let { handleEvent(command, it) }
            } catch (t: Throwable) {
                handleFailure(reason, t)
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
            return
        }
        mainHandler.post(task)
    }

    /** Releases the players and clears the session state. */
    fun reset() {
        session = null
        noSoundArm = false
        noSoundBed = null
        // The follower is stopped before it is dropped, so a new session builds a fresh one in
        // startVolumeFollower.
        stopVolumeFollower()
        volumeFollower = null
        bedSource = null
        fadeJob?.cancel()
        fadeJob = null
        endJob?.cancel()
        endJob = null
        pauseJob?.cancel()
        pauseJob = null
        // Each player is closed, then the list is emptied, so later setProgress calls reach no
        // player.
        for (layer in layers) layer.close()
        layers.clear()
        volume = 0f
        stopPending = false
        paused = false
        // Without a registered observer, reset ends here.
        val observer = lifecycleObserver ?: return
        lifecycleObserver = null
        ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
    }

    /**
     * Passes the reading to the collector's stats; the reading is dropped while no session exists.
     */
    fun onMediaVolumeRead(reading: MediaVolumeReading) =
        withSession("reading the media volume") { bedSource?.stats?.onReading(reading) }

    /**
     * A playback fault ends the session; a fault during release is only reported.
     */
    private fun onPlayerError(error: PlaybackException) = handleFailure("playing a sound layer", error)

    private fun onPlayerErrorDuringRelease(error: PlaybackException) =
        reportOnce("[OnboardingSoundBed] a player failed while releasing", error, firstReleaseFailure)

    private fun onBeatEngineDidNotStart() {
        Timber.w("[OnboardingSoundBed] beat engine did not start")
    }

    /** Reacts to a command from the session; runs on the main thread. */
    fun handleEvent(command: FadeCommand, context: Context) {
        // In the no-sound arm only StartNow and StartAfterDelay do work and SessionResults is
        // ignored; any other command, StartAndFadeIn included, resets.
        if (noSoundArm) {
            when (command) {
                SessionResults -> {}
                StartNow -> {
                    ProcessLifecycleOwner.get().lifecycleScope.launch { SoundBedCheckAction(context).run() }
                }
                is StartAfterDelay -> startPauseTimer(command.delayMs)
                else -> reset()
            }
            return
        }
        when (command) {
            SessionResults -> {}
            StartNow -> {
                ProcessLifecycleOwner.get().lifecycleScope.launch { SoundBedCheckAction(context).run() }
            }
            is StartAfterDelay -> startPauseTimer(command.delayMs)
            is StartAndFadeIn -> {
                // Without a bed nothing is built and the command is ignored.
                val config = bed ?: return
                for (spec in config.layers) {
                    val layer: OnboardingStep? = when (spec) {
                        is BundledSound -> {
                            // A sound id with no bundled resource yields no player, and that layer
                            // is skipped.
                            val rawId = AmbientSoundsManager.SOUND_RESOURCE_IDS[spec.soundId]
                            if (rawId == null) {
                                null
                            } else {
                                FilePlayer(context, spec, rawId, ::onPlayerError, ::onPlayerErrorDuringRelease)
                            }
                        }
                        is BinauralBeat -> {
                            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            // Falls back to 44100 Hz when the output sample rate property is
                            // missing or not an integer.
                            val sampleRate = audioManager
                                .getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
                                ?.toIntOrNull() ?: 44100
                            BinauralBeatPlayer(spec, sampleRate, ::onBeatEngineDidNotStart)
                        }
                        else -> null
                    }
                    if (layer != null) layers.add(layer)
                }
                // When no layer can play, the session's error command is handled at once, with the
                // current elapsed time.
                if (layers.isEmpty()) {
                    Timber.w("[OnboardingSoundBed] no playable layer in ${SoundLayerParser.encodeLayers(config.layers)}")
                    session?.let { handleEvent(it.onError(SystemClock.elapsedRealtime()), context) }
                } else {
                    // Starting from silence makes the fade-in use its full duration, because
                    // sqrt(0) removes nothing.
                    volume = 0f
                    for (layer in layers) {
                        layer.setProgress(volume)
                        layer.reset()
                    }
                    // A failing collector yields an empty map, so the start event is still sent.
                    val extraProperties = runCatching { bedSource?.consumePending() ?: emptyMap() }
                        .getOrElse { emptyMap() }
                    val startScreen = command.startScreen
                    val tracker = analytics
                    if (tracker != null) {
                        runCatching {
                            // The encoded bed is cut to 100 characters; extraProperties are added
                            // last, so they replace any fixed key with the same name.
                            val properties = mapOf(
                                "variant_id" to config.variantId,
                                "bed" to SoundLayerParser.encodeLayers(config.layers).take(100),
                                "start_screen" to startScreen
                            ) + extraProperties
                            tracker.track("ob_sound_started", properties)
                        }.onFailure { Timber.w(it, "[OnboardingSoundBed] ob_sound_started not reported") }
                    }
                    // The follower starts first, then the fade-in, then the ceiling timer.
                    startVolumeFollower()
                    fadeVolume(1f, command.fadeInMs) { Unit }
                    startEndTimer(context)
                }
            }
            is FadeToSilenceForHandOver -> {
                fadeVolume(0f, command.fadeOutMs) { Unit }
            }
            is PauseAfterFadeOut -> {
                // The ceiling timer is cancelled so paused time does not count; ResumeAndFadeIn
                // starts a new one from the session's played time.
                endJob?.cancel()
                stopVolumeFollower()
                paused = true
                // A pause always fades out over 300 ms, whatever the session asked.
                fadeVolume(0f, 300L) { Unit }
            }
            is ResumeAndFadeIn -> {
                paused = false
                // Each player gets the current gain before it restarts.
                for (layer in layers) {
                    layer.setProgress(volume)
                    layer.reset()
                }
                val source = bedSource
                if (source != null) {
                    // Properties gathered during the pause are consumed and thrown away, so they
                    // are not sent with a later event.
                    source.consumePending()
                }
                startVolumeFollower()
                fadeVolume(1f, command.fadeInMs) { Unit }
                startEndTimer(context)
            }
            is End -> {
                // Clearing bed before reporting sends ob_sound_ended at most once per bed, and
                // only if a bed was set.
                endJob?.cancel()
                stopVolumeFollower()
                val finishedBed = bed
                bed = null
                if (finishedBed != null) {
                    val tracker = analytics
                    if (tracker != null) {
                        val extraProperties = runCatching { bedSource?.toSnapshotMap() ?: emptyMap() }
                            .getOrElse { emptyMap() }
                        runCatching {
                            tracker.track(
                                "ob_sound_ended",
                                mapOf(
                                    "variant_id" to finishedBed.variantId,
                                    "end_reason" to command.reason.raw,
                                    "seconds_audible" to command.secondsAudible,
                                    "pause_count" to command.pauseCount
                                ) + extraProperties
                            )
                        }.onFailure { Timber.w(it, "[OnboardingSoundBed] ob_sound_ended not reported") }
                    }
                }
                // The release fade only runs while a layer is audible and the app is in the foreground.
                val hold = layers.isNotEmpty() && volume > 0f && !paused && layers.any { it.isComplete() } &&
                    ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
                    command.fadeOutMs > 0L
                // stopPending marks the release fade; when the fade ends, FinalFadeElapsed
                // triggers the reset.
                if (hold) {
                    stopPending = true
                    fadeVolume(0f, command.fadeOutMs) { handleEvent(FinalFadeElapsed, context) }
                } else {
                    fadeJob?.cancel()
                    reset()
                }
            }
            FinalFadeElapsed -> {
                // After a reset stopPending is false, so a late FinalFadeElapsed does nothing.
                if (stopPending) reset()
            }
            is ShortenFinalFade -> {
                // Swaps the running release fade for a 250 ms one that ends in the same way.
                if (stopPending) fadeVolume(0f, 250L) { handleEvent(FinalFadeElapsed, context) }
            }
        }
    }

    /** Logs a fault, ends the session and releases the players. */
    fun handleFailure(step: String, error: Throwable) {
        reportOnce(
            if (noSoundArm)
                "[OnboardingSoundBed] no-sound arm's silent stand-in failed while $step; nothing was playing"
            else
                "[OnboardingSoundBed] failed while $step; the sound stops",
            error,
            firstFailure
        )
        // Each step is wrapped in runCatching so that reset still runs when handling the error
        // command throws.
        val s = session
        val context = appContext
        if (s != null && context != null) {
            runCatching { handleEvent(s.onError(SystemClock.elapsedRealtime()), context) }
        }
        runCatching { reset() }
    }

    /** Starts the timer for the audible time the session has left. */
    fun startEndTimer(context: Context) {
        // Only one ceiling timer runs at a time.
        endJob?.cancel()
        val s = session ?: return
        val now = SystemClock.elapsedRealtime()
        // When audible, the current stretch is added: with playedMs 20000 and audibleSinceMs 5000
        // ms ago, audibleMs is 25000. With a maxDurationMs of 60000, remainingMs is 35000. When
        // not audible, only playedMs counts.
        val audibleMs = if (s.playState != AudioMode.AUDIBLE) s.playedMs else now - s.audibleSinceMs + s.playedMs
        // A session already past its maximum gets a 0 ms wait.
        val remainingMs = (s.maxDurationMs - audibleMs).coerceAtLeast(0L)
        endJob = ProcessLifecycleOwner.get().lifecycleScope.launch {
            CeilingStopTask(remainingMs, context).run()
        }
    }

    fun startPauseTimer(waitMs: Long) {
        pauseJob?.cancel()
        // Any earlier wait is cancelled, so only the newest delay runs.
        pauseJob = ProcessLifecycleOwner.get().lifecycleScope.launch { StartDelayTask(waitMs).run() }
    }

    fun stopVolumeFollower() {
        val follower = volumeFollower ?: return
        // Stops only while observing; a failure to stop is logged, not thrown.
        if (follower.volumeObserver != null) {
            runCatching { follower.stopObserving() }.onFailure {
                Timber.w(it, "[OnboardingSoundBed] media volume follower did not stop cleanly")
            }
        }
    }

    /** Starts following the media volume; the follower is created on first use. */
    fun startVolumeFollower() {
        // Without a volume source, no following happens.
        val source = volumeSource ?: return
        var follower = volumeFollower
        if (follower == null) {
            // Created on first use in the process scope, reading on Dispatchers.IO and reporting
            // to onMediaVolumeRead; it is kept until reset clears it.
            follower = RecentActivityRepository(
                source,
                ProcessLifecycleOwner.get().lifecycleScope,
                Dispatchers.IO,
                ::onMediaVolumeRead
            )
            volumeFollower = follower
        }
        // Returning while already observing keeps repeated starts from registering twice.
        if (follower.volumeObserver != null) return
        runCatching { follower.startObserving() }.onFailure {
            Timber.w(it, "[OnboardingSoundBed] media volume not followed")
        }
    }
}
