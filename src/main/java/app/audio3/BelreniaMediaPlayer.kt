/*
 * Drives breathing-cue audio. In the Breathing, Music and Bell modes, one MediaPlayer plays the
 * inhale track and another plays the exhale track, and each carries a VolumeShaper whose fade
 * curve scheduleFade derives from the phase length and the track duration. Voice mode instead
 * plays short count and cue clips from a SoundPool. Callers set the phase lengths, pick a mode
 * with applyMode, then step setPhase and startPlayback; a main-looper Handler stops Music and Bell
 * tracks when the phase time runs out. runVolumeRamp fades playing tracks out on a coroutine that
 * startVoiceSession can stop.
 */
package app.audio3

import android.content.Context
import android.media.MediaPlayer
import android.media.SoundPool
import android.media.VolumeShaper
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.analytics.AnalyticsTracker
import app.sound.model.BreathPhase
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context is used to create players and load clips; the tracker receives an event for every
 * mode selection.
 */
class BelreniaMediaPlayer(
    private val context: Context,
    private val mixpanelWrapper: AnalyticsTracker
) {
    /**
     * Once applyMode has run, this holds "None", "Breathing", "Music", "Bell" or "Voice"; it is
     * empty until then, and most playback methods branch on it by string equality.
     */
    internal var mode: String = ""
    /**
     * Inhale track; its completion listener moves the phase to EXHALE.
     */
    @JvmField var primaryPlayer: MediaPlayer? = null
    /**
     * Exhale track; its completion listener moves the phase back to INHALE.
     */
    @JvmField var secondaryPlayer: MediaPlayer? = null

    /**
     * Configured player volume, reapplied on each start and by startVoiceSession; ramps and
     * constantVolumeAction change the players' level but leave this value alone.
     */
    private var volume: Float = 1f
    /**
     * Selects which player, shaper, schedule and stop runnable the other methods use;
     * pausePlayback resets it to INHALE.
     */
    internal var phase: BreathPhase = BreathPhase.INHALE

    /**
     * Re-entry guards: startPlayback returns early while the current phase's flag is set, so
     * repeated calls don't restart the track.
     */
    @JvmField internal var inhalePlaying = false
    @JvmField internal var exhalePlaying = false

    // Suppress playback for the current phase; cleared on every phase change.
    @JvmField var inhaleBlocked = false
    @JvmField var exhaleBlocked = false

    /**
     * Phase lengths in whole seconds; set them before applyMode or a fresh start, because
     * scheduleFade reads them to size the fade window.
     */
    var inhaleSeconds = 0
    var exhaleSeconds = 0

    /**
     * Created only for Voice mode and released by releaseResources.
     */
    private var soundPool: SoundPool? = null
    /**
     * Maps a cue name to the SoundPool sound id returned by load; playVoiceCue looks instructions
     * up here.
     */
    private var voiceClips: Map<String, Int> = emptyMap()

    /**
     * One shaper per player; each is closed before its replacement is created, so two curves never
     * act on the same player at once.
     */
    private var inhaleShaper: VolumeShaper? = null
    private var exhaleShaper: VolumeShaper? = null

    /**
     * Bound to the main looper, so the stop runnables pause and rewind players on the main thread.
     */
    internal val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Kept so a pending timed stop can be removed when the phase changes, playback pauses or a new
     * start is scheduled.
     */
    internal var inhaleRunnable: Runnable? = null
    internal var exhaleRunnable: Runnable? = null

    /**
     * Resume position. startPlayback seeks here only when it is above zero and then clears it, and
     * pausePlayback and setPhase also reset it, so a caller must set it just before resuming.
     */
    var pausedPositionMs: Int = 0

    // Volume the track was at when paused — carried across pause/resume so the
    // shaper installed on resume starts at the same level, not at 1.0.
    // null = play naturally from file position.
    var pausedFadeLevel: Float? = null

    /**
     * Written by scheduleFade and read by volumeAt, phaseDurationMs and buildShaperConfig, so a
     * resume follows the same schedule.
     */
    internal var inhaleSchedule: FadeSchedule? = null
    internal var exhaleSchedule: FadeSchedule? = null

    /**
     * Linear approximation of the shaper level at a track position. The level is 1 without a
     * schedule or with a non-positive effective duration. Music mode rises linearly until the
     * fade-in end, so 100 ms into a 200 ms fade-in gives 0.5. Inside the fade-out the level falls
     * linearly: with a fade-out from 3500 to 7000 ms, position 5250 gives 1 - 1750/3500 = 0.5. At
     * or past the fade-out end the level is 0.
     */
    fun volumeAt(positionMs: Int, inhale: Boolean): Float {
        val schedule = if (inhale) inhaleSchedule else exhaleSchedule
        if (schedule == null) return 1f
        val effectiveMs = schedule.effectiveDurationMs
        if (effectiveMs <= 0L) return 1f
        val position = positionMs.toLong().coerceIn(0L, effectiveMs)
        val startsSilent = mode == "Music"
        val sourceLevel = if (startsSilent) 0f else 1f
        val fadeInEnd = schedule.fadeInEndMs.coerceAtLeast(0L)

        if (startsSilent && fadeInEnd > 0L && position < fadeInEnd) {
            return (position.toFloat() / fadeInEnd.coerceAtLeast(1L).toFloat()).coerceIn(0f, 1f)
        }
        if (startsSilent && position < 0L) return sourceLevel

        val fadeOutStart = schedule.fadeOutStartMs
        val fadeOutEnd = schedule.fadeOutEndMs
        if (schedule.hasFadeOut() && position in fadeOutStart until fadeOutEnd) {
            // coerceAtLeast(1) on the span keeps a zero-length fade from dividing by zero.
            val raw = 1f - ((position - fadeOutStart).toFloat() /
                fadeOutEnd.minus(fadeOutStart).coerceAtLeast(1L).toFloat())
            return raw.coerceIn(0f, 1f)
        }
        if (schedule.hasFadeOut() && position >= fadeOutEnd) return 0f
        return 1f
    }

    /**
     * Returns the current phase's length in ms for the timed stop. It uses the stored schedule's
     * effective duration when that is positive, otherwise seconds × 1000 with a 1 ms floor, so 0
     * seconds with no schedule gives 1 ms. The schedule is chosen by the current phase, not by
     * which seconds value is passed.
     */
    private fun phaseDurationMs(seconds: Int): Long {
        val schedule = if (phase == BreathPhase.INHALE) inhaleSchedule else exhaleSchedule
        return schedule?.effectiveDurationMs?.takeIf { it > 0L }
            ?: seconds.times(1000L).coerceAtLeast(1L)
    }

    /**
     * Current ramp coroutine; it is cancelled before a new ramp starts and by startVoiceSession.
     */
    private var scheduleJob: Job? = null
    /**
     * The SupervisorJob keeps one failed ramp from cancelling the scope for later ramps; player
     * calls inside switch to Main.
     */
    private val playbackScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Stop flag for the ramp loop. runVolumeRamp clears it and startVoiceSession sets it; while it
     * is set the loop exits and the final mute is skipped.
     */
    internal val rampRunning: AtomicBoolean = AtomicBoolean(false)

    /**
     * Starting level of the next ramp, taken from volume clamped to 0..1.
     */
    internal var smoothedVolume: Float = 1f

    /**
     * Returns null instead of throwing when creation fails and reports the error;
     * MediaPlayer.create can also return null itself, and callers skip a null player with ?.let.
     */
    private fun createPlayer(resId: Int): MediaPlayer? {
        return try {
            MediaPlayer.create(context, resId)
        } catch (e: Exception) {
            Log.e("BelreniaMediaPlayer", "Error creating MediaPlayer: ${e.message}")
            ErrorHandler.handle(AppError.AudioError("Failed to create belrenia MediaPlayer", e, "belrenia"), "BelreniaMediaPlayer.createMediaPlayer")
            null
        }
    }

    /**
     * Builds a shaper for a resumed track that starts at currentVolume and follows the rest of the
     * stored schedule. The remainingDurationMs argument is the resume position within the track,
     * and remainingMs is the time left to the end of the effective duration, at least 1 ms.
     */
    private fun buildShaperConfig(remainingDurationMs: Int, currentVolume: Float): VolumeShaper.Configuration {
        val schedule = if (phase == BreathPhase.INHALE) inhaleSchedule else exhaleSchedule
        // Without a usable schedule, the result is a 1 ms flat curve at currentVolume, which
        // leaves the level unchanged.
        if (schedule == null) return VolumeShaper.Configuration.Builder().setDuration(1L).setCurve(floatArrayOf(0f, 1f), floatArrayOf(currentVolume, currentVolume)).setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_CUBIC_MONOTONIC).build()
        val effectiveMs = schedule.effectiveDurationMs
        if (effectiveMs <= 0L) return VolumeShaper.Configuration.Builder().setDuration(1L).setCurve(floatArrayOf(0f, 1f), floatArrayOf(currentVolume, currentVolume)).setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_CUBIC_MONOTONIC).build()

        val remainingMs = (effectiveMs - remainingDurationMs.toLong()).coerceAtLeast(1L)
        val position = remainingDurationMs.toLong().coerceIn(0L, effectiveMs)
        val fadeOutEnd = schedule.fadeOutEndMs

        // Resumed at or after the fade-out end: the track stays silent for the remaining time.
        if (schedule.hasFadeOut() && position >= fadeOutEnd) return VolumeShaper.Configuration.Builder().setDuration(remainingMs).setCurve(floatArrayOf(0f, 1f), floatArrayOf(0f, 0f)).setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_CUBIC_MONOTONIC).build()
        // With no fade-out, currentVolume is held to the end.
        if (!schedule.hasFadeOut()) return VolumeShaper.Configuration.Builder().setDuration(remainingMs).setCurve(floatArrayOf(0f, 1f), floatArrayOf(currentVolume, currentVolume)).setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_CUBIC_MONOTONIC).build()

        val fadeOutStart = schedule.fadeOutStartMs
        // Resumed inside the fade-out: the level falls from currentVolume to 0 at the fade-out
        // end, then stays silent. For example, with effective 8000, fade-out end 7000 and position
        // 5000, remaining is 3000 and the fall lasts 2000, so midRatio is 0.667.
        if (position >= fadeOutStart) {
            val fadeOutDur = fadeOutEnd.minus(position).coerceAtLeast(1L)
            val midRatio = (fadeOutDur.toFloat() / remainingMs.toFloat()).coerceIn(0.001f, 0.999f)
            return VolumeShaper.Configuration.Builder().setDuration(remainingMs).setCurve(floatArrayOf(0f, midRatio, 1f), floatArrayOf(currentVolume, 0f, 0f)).setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_CUBIC_MONOTONIC).build()
        }

        // Resumed before the fade-out: the level holds at currentVolume until the fade starts,
        // then falls to 0. With effective 8000, fade-out 3500 to 7000 and position 2000, remaining
        // is 6000, travelRatio is 1500/6000 = 0.25 and fadeOutRatio is 5000/6000 = 0.833. The
        // clamps keep the times strictly rising inside 0..1, which VolumeShaper requires.
        val fadeOutWait = fadeOutStart.minus(position).coerceAtLeast(0L)
        val fadeOutDur = fadeOutEnd.minus(position).coerceAtLeast(1L)
        val totalMs = remainingMs.toFloat()
        val travelRatio = (fadeOutWait.toFloat() / totalMs).coerceIn(0.001f, 0.998f)
        val fadeOutRatio = (fadeOutDur.toFloat() / totalMs).coerceIn(travelRatio + 0.001f, 0.999f)
        return VolumeShaper.Configuration.Builder().setDuration(remainingMs).setCurve(floatArrayOf(0f, travelRatio, fadeOutRatio, 1f), floatArrayOf(currentVolume, currentVolume, 0f, 0f)).setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_CUBIC_MONOTONIC).build()
    }

    /**
     * Derives the phase's FadeSchedule from the shorter of the phase length and the track length,
     * stores it for that phase, and turns it into a VolumeShaper installed on the player. Only
     * Music mode fades in; the other modes start at full level and only fade out. The shaper is
     * created but not started; applyInhaleShaper or applyExhaleShaper plays it after the player
     * starts.
     */
    private fun scheduleFade(player: MediaPlayer, seconds: Int, isInhale: Boolean, musicMode: Boolean) {
        // MediaPlayer reports -1 when no duration is available; no schedule or shaper is built for
        // a non-positive duration.
        val trackDurationMs = player.duration.toLong()
        val modeName = if (musicMode) "Music" else if (mode == "Breathing") "Breathing" else "Bell"
        if (trackDurationMs <= 0L) {
            Log.w("BelreniaMediaPlayer", "$modeName audio duration is $trackDurationMs, skipping VolumeShaper")
            return
        }

        val durationHintMs = seconds.times(1000L).coerceAtLeast(0L)
        // null selects the Music fade-in lengths below; 0 gives every other mode a zero-length
        // fade-in.
        val returnDurationMs: Long? = if (musicMode) null else 0L
        val windowMs = minOf(durationHintMs, trackDurationMs).coerceAtLeast(0L)
        // Windows of 1 to 3 s fade out over the last 2 s, but never before the fade-in ends. For
        // Music with a 2000 ms window, the fade-in runs to min(500, 1000) = 500 ms, the fade-out
        // start of 0 is raised to 500, and the fade-out ends at 2000.
        val schedule = if (windowMs in 1000L..3000L) {
            val fadeInEnd = minOf(returnDurationMs ?: 500L, windowMs / 2).coerceAtLeast(0L)
            val fadeOutStart = (windowMs - 2000L).coerceIn(fadeInEnd, windowMs)
            FadeSchedule(windowMs, fadeInEnd, fadeOutStart, windowMs)
        } else {
            // For other windows the fade-out ends 1 s before the window ends; below 1 s both ends
            // collapse to 0, so there is no fade-out.
            val fadeOutEnd = (windowMs - 1000L).coerceIn(0L, windowMs)
            val fadeOutStart = if (fadeOutEnd <= 0L) {
                0L
            } else {
                // Window length -> fade-out start, linearly interpolated between these points.
                val fadeOutCurve = listOf(3000L to 0L, 4000L to 1000L, 5000L to 1500L, 6000L to 2000L, 7000L to 3000L, 8000L to 3500L, 9000L to 5000L)
                // A 6500 ms window lies between 6000→2000 and 7000→3000, giving 2000 + 0.5 × 1000
                // = 2500 ms; windows of 9000 ms or more start at 5000 ms.
                val curveStart = when {
                    windowMs <= fadeOutCurve.first().first -> 0L
                    windowMs < fadeOutCurve.last().first -> {
                        var interpolated = 0L
                        for (index in 0 until fadeOutCurve.lastIndex) {
                            val (fromMs, fromStart) = fadeOutCurve[index]
                            val (toMs, toStart) = fadeOutCurve[index + 1]
                            if (windowMs in fromMs..toMs) {
                                interpolated = ((windowMs - fromMs).toDouble() / (toMs - fromMs) * (toStart - fromStart) + fromStart).toLong()
                                break
                            }
                        }
                        interpolated
                    }
                    else -> fadeOutCurve.last().second
                }
                // Clamped so the fade-out cannot start after it ends; for the 6500 ms window, 2500
                // lies within 0..5500.
                curveStart.coerceIn(0L, fadeOutEnd)
            }
            // The Music fade-in grows with the window: 200 ms from 5 s, 150 ms from 4 s and 100 ms
            // from 3 s. It is capped by the fade-out start, so the fade-in finishes before the
            // fade-out begins.
            val fadeInCap = returnDurationMs ?: when {
                windowMs >= 5000L -> 200L
                windowMs >= 4000L -> 150L
                windowMs >= 3000L -> 100L
                else -> 0L
            }
            val fadeInEnd = minOf(fadeInCap, fadeOutStart).coerceAtLeast(0L)
            FadeSchedule(windowMs, fadeInEnd, fadeOutStart, fadeOutEnd)
        }
        if (isInhale) inhaleSchedule = schedule else exhaleSchedule = schedule

        // Curve times are fractions of the effective duration. Music starts at 0 and reaches 1 at
        // the fade-in end, a fade-out adds a full-level point and then a 0 point, and a final
        // point at 1 repeats the last volume. For Music with effective 6500, fade-in 200 and
        // fade-out 2500 to 5500, the times are 0, 0.031, 0.385, 0.846, 1 with volumes 0, 1, 1, 0,
        // 0.
        val effectiveMs = schedule.effectiveDurationMs
        val config = if (effectiveMs > 0L) {
            val fadeInEnd = schedule.fadeInEndMs
            val startRatio = (fadeInEnd.toFloat() / effectiveMs.toFloat()).coerceIn(0f, 1f)
            val fadeOutStartRatio = (schedule.fadeOutStartMs.toFloat() / effectiveMs.toFloat()).coerceIn(0f, 1f)
            val fadeOutEndRatio = (schedule.fadeOutEndMs.toFloat() / effectiveMs.toFloat()).coerceIn(0f, 1f)
            val sourceLevel = if (musicMode && fadeInEnd > 0L) 0f else 1f
            val times = arrayListOf(0f)
            val volumes = arrayListOf(sourceLevel)

            if (musicMode && fadeInEnd > 0L && startRatio > 0f) {
                times.add(startRatio)
                volumes.add(1f)
            }
            if (schedule.hasFadeOut() && fadeOutStartRatio < fadeOutEndRatio) {
                times.add(fadeOutStartRatio)
                volumes.add(1f)
                times.add(fadeOutEndRatio)
                volumes.add(0f)
            }
            if (times.last() < 1f) {
                times.add(1f)
                volumes.add(volumes.last())
            }
            // Moves equal or backward times forward by 0.001 so the times rise strictly; a fade-in
            // end equal to the fade-out start would otherwise repeat a time.
            for (index in 1 until times.size) {
                if (times[index] <= times[index - 1]) times[index] = (times[index - 1] + 0.001f).coerceAtMost(1f)
            }

            // A degenerate curve falls back to a flat full-level shaper.
            if (times.size < 2 || times.last() <= times.first()) {
                VolumeShaper.Configuration.Builder().setDuration(effectiveMs).setCurve(floatArrayOf(0f, 1f), floatArrayOf(1f, 1f)).setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_CUBIC_MONOTONIC).build()
            } else {
                VolumeShaper.Configuration.Builder().setDuration(effectiveMs).setCurve(times.toFloatArray(), volumes.toFloatArray()).setInterpolatorType(VolumeShaper.Configuration.INTERPOLATOR_TYPE_CUBIC_MONOTONIC).build()
            }
        } else null

        if (config == null) {
            Log.w("BelreniaMediaPlayer", "$modeName schedule had no usable fade window (effective=$effectiveMs" + "ms), skipping VolumeShaper")
            return
        }

        if (isInhale) {
            inhaleShaper?.close()
            inhaleShaper = player.createVolumeShaper(config)
        } else {
            exhaleShaper?.close()
            exhaleShaper = player.createVolumeShaper(config)
        }
    }

    // Raw resource ids of the count and cue clips.
    private fun createSoundPoolWithClips(context: Context): Map<String, Int> {
        // With one stream, a new cue takes the only stream. load returns the sound id that play
        // needs and loads in the background, so a cue played before its clip is loaded may not
        // sound.
        return SoundPool.Builder().setMaxStreams(1).build().also { soundPool = it }.run {
            mapOf("1" to load(context, 2131951655, 1), "2" to load(context, 2131951657, 1), "3" to load(context, 2131951658, 1), "4" to load(context, 2131951659, 1), "5" to load(context, 2131951660, 1), "6" to load(context, 2131951661, 1), "7" to load(context, 2131951662, 1), "8" to load(context, 2131951663, 1), "9" to load(context, 2131951664, 1), "10" to load(context, 2131951656, 1), "INHALE" to load(context, 2131951666, 1), "EXHALE" to load(context, 2131951667, 1), "HOLD" to load(context, 2131951665, 1))
        }
    }

    /**
     * Sets the mode and, for the three track modes, creates the inhale and exhale players and
     * builds their fades from the current inhaleSeconds and exhaleSeconds. Voice loads the cue
     * clips instead, None only records the mode, and any other string leaves the mode unchanged.
     * Every call sends the selected title to the tracker, and the completion listeners advance the
     * phase when a track ends on its own.
     */
    fun applyMode(string: String) {
        when (string) {
            "None" -> this.mode = "None"
            "Breathing" -> { this.mode = string; primaryPlayer = createPlayer(2131951633); primaryPlayer?.let { scheduleFade(it, inhaleSeconds, true, false) }; secondaryPlayer = createPlayer(2131951638); secondaryPlayer?.let { scheduleFade(it, exhaleSeconds, false, false) } }
            "Music" -> { this.mode = string; primaryPlayer = createPlayer(2131951650); primaryPlayer?.let { scheduleFade(it, inhaleSeconds, true, true) }; secondaryPlayer = createPlayer(2131951649); secondaryPlayer?.let { scheduleFade(it, exhaleSeconds, false, true) } }
            "Bell" -> { this.mode = string; primaryPlayer = createPlayer(2131951622); primaryPlayer?.let { scheduleFade(it, inhaleSeconds, true, false) }; secondaryPlayer = createPlayer(2131951621); secondaryPlayer?.let { scheduleFade(it, exhaleSeconds, false, false) } }
            "Voice" -> { this.mode = string; voiceClips = createSoundPoolWithClips(context) }
        }
        mixpanelWrapper.trackEventWithProperties("belrenia_selected", mapOf("title" to string))
        primaryPlayer?.setOnCompletionListener { phase = BreathPhase.EXHALE }
        secondaryPlayer?.setOnCompletionListener { phase = BreathPhase.INHALE }
    }

    /**
     * Starts the current phase's track, either fresh from the beginning with a new fade or resumed
     * from pausedPositionMs. HOLD and the None and Voice modes play nothing. For Music and Bell, a
     * main-thread runnable pauses and rewinds the track when the phase time is up. Breathing has
     * no timed stop, so its track plays until it ends or the phase changes.
     */
    fun startPlayback() {
        if (mode == "None" || mode == "Voice") return
        when (phase) {
            BreathPhase.INHALE -> {
                // Already playing this phase: returning here keeps a single timed stop.
                if (inhalePlaying) return
                if (mode == "None" || mode == "Voice" || inhaleBlocked) return
                inhalePlaying = true; exhalePlaying = false
                // Drops any earlier timed stop so only the one posted below can end this phase.
                inhaleRunnable?.let { handler.removeCallbacks(it) }; inhaleRunnable = null
                when (mode) {
                    "Breathing" -> {
                        primaryPlayer?.let { player ->
                            if (pausedPositionMs > 0) {
                                player.seekTo(pausedPositionMs)
                                // On resume the shaper is rebuilt only when a fade level was
                                // captured; without one the current inhaleShaper is reused.
                                pausedFadeLevel?.let { level -> inhaleShaper?.close(); inhaleShaper = player.createVolumeShaper(buildShaperConfig(pausedPositionMs, level)); player.setVolume(volume, volume) }
                                pausedPositionMs = 0; pausedFadeLevel = null
                            } else { player.seekTo(0); player.setVolume(volume, volume); scheduleInhale(player) }
                        }
                    }
                    "Music", "Bell" -> {
                        primaryPlayer?.let { player ->
                            if (player.isPlaying) player.pause()
                            // The else branch handles a fresh start: it rewinds, reapplies the
                            // volume, rebuilds the fade and stops after phaseDurationMs.
                            if (pausedPositionMs > 0) {
                                player.seekTo(pausedPositionMs)
                                pausedFadeLevel?.let { level -> inhaleShaper?.close(); inhaleShaper = player.createVolumeShaper(buildShaperConfig(pausedPositionMs, level)); player.setVolume(volume, volume) }
                                val resumeMs = pausedPositionMs; pausedPositionMs = 0; pausedFadeLevel = null
                                // The timed stop fires after the rest of the phase, so a 6500 ms
                                // phase resumed at 2000 ms stops after 4500 ms. Handler treats a
                                // negative delay as zero.
                                val remaining = phaseDurationMs(inhaleSeconds) - resumeMs
                                inhaleRunnable = Runnable { player.pause(); player.seekTo(0) }
                                handler.postDelayed(inhaleRunnable!!, remaining)
                            } else { player.seekTo(0); player.setVolume(volume, volume); scheduleInhale(player); val durationMs = phaseDurationMs(inhaleSeconds); inhaleRunnable = Runnable { player.pause(); player.seekTo(0) }; handler.postDelayed(inhaleRunnable!!, durationMs) }
                        }
                    }
                }
                // Shaper PLAY is applied after start so the curve runs with the track.
                primaryPlayer?.start(); applyInhaleShaper()
            }
            BreathPhase.HOLD -> {}
            // Mirrors the inhale branch with the exhale player, shaper, schedule and stop
            // runnable.
            BreathPhase.EXHALE -> {
                if (exhalePlaying) return
                if (mode == "None" || mode == "Voice" || exhaleBlocked) return
                inhalePlaying = false; exhalePlaying = true
                exhaleRunnable?.let { handler.removeCallbacks(it) }; exhaleRunnable = null
                when (mode) {
                    "Breathing" -> {
                        secondaryPlayer?.let { player ->
                            if (pausedPositionMs > 0) {
                                player.seekTo(pausedPositionMs)
                                pausedFadeLevel?.let { level -> exhaleShaper?.close(); exhaleShaper = player.createVolumeShaper(buildShaperConfig(pausedPositionMs, level)); player.setVolume(volume, volume) }
                                pausedPositionMs = 0; pausedFadeLevel = null
                            } else { player.seekTo(0); player.setVolume(volume, volume); scheduleExhale(player) }
                        }
                    }
                    "Music", "Bell" -> {
                        secondaryPlayer?.let { player ->
                            if (player.isPlaying) player.pause()
                            if (pausedPositionMs > 0) {
                                player.seekTo(pausedPositionMs)
                                pausedFadeLevel?.let { level -> exhaleShaper?.close(); exhaleShaper = player.createVolumeShaper(buildShaperConfig(pausedPositionMs, level)); player.setVolume(volume, volume) }
                                val resumeMs = pausedPositionMs; pausedPositionMs = 0; pausedFadeLevel = null
                                val remaining = phaseDurationMs(exhaleSeconds) - resumeMs
                                exhaleRunnable = Runnable { player.pause(); player.seekTo(0) }
                                handler.postDelayed(exhaleRunnable!!, remaining)
                            } else { player.seekTo(0); player.setVolume(volume, volume); scheduleExhale(player); val durationMs = phaseDurationMs(exhaleSeconds); exhaleRunnable = Runnable { player.pause(); player.seekTo(0) }; handler.postDelayed(exhaleRunnable!!, durationMs) }
                        }
                    }
                }
                secondaryPlayer?.start(); applyExhaleShaper()
            }
        }
    }

    /**
     * Starts the exhale fade. An IllegalStateException from the shaper is only logged, and a
     * missing shaper, such as for a track with no usable duration, logs a warning.
     */
    private fun applyExhaleShaper() {
        if (mode == "Music" || mode == "Bell" || mode == "Breathing") {
            exhaleShaper?.let { s -> try { s.apply(VolumeShaper.Operation.PLAY) } catch (e: IllegalStateException) { Log.w("BelreniaMediaPlayer", "Failed to apply exhale VolumeShaper: ${e.message}") } } ?: Log.w("BelreniaMediaPlayer", "Warning: VolumeShaper is null for $mode mode!")
        }
    }

    /**
     * Inhale counterpart of applyExhaleShaper.
     */
    private fun applyInhaleShaper() {
        if (mode == "Music" || mode == "Bell" || mode == "Breathing") {
            inhaleShaper?.let { s -> try { s.apply(VolumeShaper.Operation.PLAY) } catch (e: IllegalStateException) { Log.w("BelreniaMediaPlayer", "Failed to apply inhale VolumeShaper: ${e.message}") } } ?: Log.w("BelreniaMediaPlayer", "Warning: VolumeShaper is null for $mode mode!")
        }
    }

    /**
     * Plays the instruction's clip once at the configured volume, with priority 1, no loop and
     * normal rate. Unknown instructions and modes other than Voice are ignored.
     */
    fun playVoiceCue(instruction: String) {
        if (mode != "Voice") return
        soundPool?.run { voiceClips[instruction]?.let { clipId -> play(clipId, volume, volume, 1, 0, 1.0f) } }
    }

    /**
     * Tears everything down in order: the ramp is cancelled, playback is paused with errors only
     * logged, the stop runnables are removed, the shapers are closed, and then the players and the
     * SoundPool are released and nulled. applyMode must run again before further playback.
     */
    fun releaseResources() {
        scheduleJob?.cancel(); scheduleJob = null
        try { pausePlayback() } catch (e: Exception) { Log.e("BelreniaMediaPlayer", "Error during stop in releaseResources: ${e.message}") }
        primaryPlayer?.seekTo(0); secondaryPlayer?.seekTo(0)
        inhaleRunnable?.let { handler.removeCallbacks(it) }; exhaleRunnable?.let { handler.removeCallbacks(it) }
        inhaleRunnable = null; exhaleRunnable = null
        inhaleShaper?.close(); exhaleShaper?.close(); inhaleShaper = null; exhaleShaper = null
        primaryPlayer?.release(); secondaryPlayer?.release(); primaryPlayer = null; secondaryPlayer = null
        soundPool?.release(); soundPool = null
    }

    /**
     * Closes the old exhale shaper and rebuilds the exhale fade by mode; only Music gets a
     * fade-in.
     */
    private fun scheduleExhale(player: MediaPlayer) {
        exhaleShaper?.close()
        when (mode) {
            "Breathing" -> scheduleFade(player = player, seconds = exhaleSeconds, isInhale = false, musicMode = false)
            "Music" -> scheduleFade(player = player, seconds = exhaleSeconds, isInhale = false, musicMode = true)
            "Bell" -> scheduleFade(player = player, seconds = exhaleSeconds, isInhale = false, musicMode = false)
        }
    }

    /**
     * Inhale counterpart of scheduleExhale.
     */
    private fun scheduleInhale(player: MediaPlayer) {
        inhaleShaper?.close()
        when (mode) {
            "Breathing" -> scheduleFade(player = player, seconds = inhaleSeconds, isInhale = true, musicMode = false)
            "Music" -> scheduleFade(player = player, seconds = inhaleSeconds, isInhale = true, musicMode = true)
            "Bell" -> scheduleFade(player = player, seconds = inhaleSeconds, isInhale = true, musicMode = false)
        }
    }

    // The breathing type the preview plays for (the sound sheet sets "New1").
    private var belreniaType: String = ""

    fun setBelreniaType(type: String) {
        belreniaType = type
    }

    /**
     * Moves to a new phase. In Music and Bell, staying in the same phase cancels both timed stops,
     * and entering HOLD stops and rewinds the track of the phase being left. Switching between
     * INHALE and EXHALE there leaves the old track to its timed stop. Other modes always cancel
     * the timed stops and stop and rewind the track of the phase being left. The blocks and saved
     * resume state are then cleared.
     */
    fun setPhase(state: BreathPhase) {
        val isAudioMode = mode == "Music" || mode == "Bell"
        if (isAudioMode) {
            if (state == this.phase) { inhaleRunnable?.let { handler.removeCallbacks(it) }; exhaleRunnable?.let { handler.removeCallbacks(it) } }
            if (state == BreathPhase.HOLD) {
                when (this.phase) {
                    BreathPhase.INHALE -> { inhaleRunnable?.let { handler.removeCallbacks(it) }; primaryPlayer?.let { player -> if (player.isPlaying) { primaryPlayer?.pause(); primaryPlayer?.seekTo(0); inhalePlaying = false } } }
                    BreathPhase.EXHALE -> { exhaleRunnable?.let { handler.removeCallbacks(it) }; secondaryPlayer?.let { player -> if (player.isPlaying) { secondaryPlayer?.pause(); secondaryPlayer?.seekTo(0); exhalePlaying = false } } }
                    BreathPhase.HOLD -> {}
                }
            }
        } else {
            inhaleRunnable?.let { handler.removeCallbacks(it) }; exhaleRunnable?.let { handler.removeCallbacks(it) }
            when (this.phase) {
                BreathPhase.INHALE -> primaryPlayer?.let { player -> if (player.isPlaying) { primaryPlayer?.pause(); primaryPlayer?.seekTo(0); inhalePlaying = false } }
                BreathPhase.EXHALE -> secondaryPlayer?.let { player -> if (player.isPlaying) { secondaryPlayer?.pause(); secondaryPlayer?.seekTo(0); exhalePlaying = false } }
                BreathPhase.HOLD -> {}
            }
        }
        this.phase = state
        inhaleBlocked = false
        exhaleBlocked = false
        pausedPositionMs = 0; pausedFadeLevel = null
    }

    /**
     * Applies at once to both players and overrides any level set by a ramp or
     * constantVolumeAction.
     */
    fun setVolume(newVolume: Float) { volume = newVolume; primaryPlayer?.setVolume(newVolume, newVolume); secondaryPlayer?.setVolume(newVolume, newVolume) }

    /** Fades the playing clips out over [rampDurationMs], clamped to 15 s; a non-positive
     *  duration mutes them at once. A previous fade is cancelled first. */
    suspend fun runVolumeRamp(rampDurationMs: Long): Unit {
        // For example, 20000 becomes 15000 and a negative duration becomes 0.
        val safeDurationMs = rampDurationMs.coerceIn(0L, 15000L)
        scheduleJob?.cancelAndJoin()
        if (safeDurationMs <= 0L) {
            // A zero duration mutes only the players that are playing, on the main thread.
            withContext(Dispatchers.Main) { if (volume > 0f) { primaryPlayer?.takeIf { it.isPlaying }?.setVolume(0f, 0f); secondaryPlayer?.takeIf { it.isPlaying }?.setVolume(0f, 0f) } }
            return
        }
        scheduleJob?.cancelAndJoin()
        // Clearing the flag keeps an earlier startVoiceSession from cutting this ramp short, and
        // the ramp starts from the configured volume.
        rampRunning.set(false); smoothedVolume = volume.coerceIn(0f, 1f)
        val startNs = System.currentTimeMillis(); val endNs = startNs + safeDurationMs
        // Returns as soon as the loop is launched, and the fade continues in the background. Every
        // 50 ms the level falls linearly from the start volume; for example, 0.8 over 2000 ms is
        // 0.6 at 500 ms.
        scheduleJob = playbackScope.launch {
            val startVol = smoothedVolume
            while (!rampRunning.get() && System.currentTimeMillis() < endNs) {
                val elapsedMs = (System.currentTimeMillis() - startNs).coerceIn(0L, safeDurationMs).toFloat()
                val progress = (elapsedMs / safeDurationMs.toFloat()).coerceIn(0f, 1f)
                val level = startVol * (1f - progress)
                withContext(Dispatchers.Main) {
                    primaryPlayer?.takeIf { it.isPlaying }?.setVolume(level, level)
                    secondaryPlayer?.takeIf { it.isPlaying }?.setVolume(level, level)
                }
                delay(50L)
            }
            // Mutes at the end unless startVoiceSession stopped the ramp.
            if (!rampRunning.get()) {
                withContext(Dispatchers.Main) {
                    primaryPlayer?.takeIf { it.isPlaying }?.setVolume(0f, 0f)
                    secondaryPlayer?.takeIf { it.isPlaying }?.setVolume(0f, 0f)
                }
            }
        }
    }

    /**
     * Stops both tracks and resets the phase state: the stop runnables are removed, the phase
     * returns to INHALE and the resume position is cleared, so the next startPlayback begins the
     * inhale track from the start.
     */
    fun pausePlayback() {
        inhalePlaying = false; exhalePlaying = false
        inhaleRunnable?.let { handler.removeCallbacks(it) }; exhaleRunnable?.let { handler.removeCallbacks(it) }
        inhaleRunnable = null; exhaleRunnable = null
        primaryPlayer?.pause(); secondaryPlayer?.pause()
        phase = BreathPhase.INHALE; pausedPositionMs = 0; pausedFadeLevel = null
    }

    /** One step of a fade (VolumeFadeCoroutine): the playing clips sound at [level]; the configured volume stays. */
    fun constantVolumeAction(level: Float) {
        // Players that are not playing keep their level.
        primaryPlayer?.takeIf { it.isPlaying }?.setVolume(level, level); secondaryPlayer?.takeIf { it.isPlaying }?.setVolume(level, level)
    }

    /** Stops a running fade and restores the players to the configured volume. */
    suspend fun startVoiceSession(): Unit {
        // Set before cancelling so the loop exits and skips its final mute, even if it is partway
        // through a step.
        rampRunning.set(true)
        scheduleJob?.cancelAndJoin()
        withContext(Dispatchers.Main) {
            primaryPlayer?.setVolume(volume, volume)
            secondaryPlayer?.setVolume(volume, volume)
        }
    }
}
