/*
 * Runs ambient sounds on a pool of at most 15 ExoPlayerManager instances keyed by position, and
 * publishes what is playing through stateHolder. playSound reuses or creates the player for a
 * position, loads a bundled raw resource or a downloaded file, starts it and records a
 * PlayingSound. waitForFadeOut and stopPlayback share playbackJob, the timer fields and the
 * stopping flag. waitForFadeOut clears the flag, launches a monitoring job and suspends until that
 * job ends; if stopPlayback runs meanwhile, it sets the flag, cancels the job and makes
 * waitForFadeOut return false. releasePlayers empties the pool, resets the published state and
 * logs how long the release took.
 */
package app.audio3

import android.content.Context
import android.util.Log
import app.home.model.PlaybackMode
import app.home.model.StartFailure
import app.monitor.AmbientPoolReleases
import app.monitor.AmbientStartTelemetry
import app.repository.FirestoreAmbientRepo
import app.util2.NumberFormatter
import com.project.rbxproject.R
import java.io.File
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Plays ambient sounds on a pool of players and fades their volumes out on request.
 */
class AmbientSoundsManager(private val context: Context, internal val repository: FirestoreAmbientRepo, internal val stateHolder: TrackVolumes, private val playerErrorReporter: EpisodeErrorReporter, private val ambientStartTelemetry: AmbientStartTelemetry) {
    /**
     * The same clock times releasePlayers and is handed to every ExoPlayerManager the pool
     * creates.
     */
    private val monotonicClock: () -> Long = UptimeClock2
    /**
     * With SupervisorJob, a failing child such as the monitoring loop does not cancel the scope,
     * so later fades can still launch.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // Single volume monitoring job
    private var playbackJob: Job? = null
    /**
     * stopPlayback sets this and waitForFadeOut clears it. Its value once the monitoring job has
     * ended becomes waitForFadeOut's result.
     */
    internal val stopping = AtomicBoolean(false)

    // Volume interpolation state
    @JvmField internal var volumesByPosition = ConcurrentHashMap<Int, Float>()
    /**
     * This is wall-clock time, not monotonicClock, because playSound compares it with
     * System.currentTimeMillis to scale players started mid-fade.
     */
    internal var startedAtMs: Long = 0L
    private var durationMs: Long = 0L
    @Volatile
    internal var timerRunning: Boolean = false

    @JvmField internal var stopRequested: Boolean = false

    /**
     * Returns true when the fade completes, or immediately for a zero length, and false when
     * stopPlayback interrupts it.
     */
    suspend fun waitForFadeOut(fadeOutDurationMs: Long): Boolean {
        stopping.set(false)

        // A request of 20000 runs as 15000, and any negative value becomes 0.
        val fadeDurationMs = fadeOutDurationMs.coerceIn(0L, FADE_OUT_MAX_MS)

        // A zero-length fade runs fadeOutJob on Main in one step and returns true without checking
        // stopping.
        if (fadeDurationMs <= 0L) {
            withContext(Dispatchers.Main) {
                fadeOutJob(this@AmbientSoundsManager)
            }
            return true
        } else {
            // The current per-position levels are computed on Main and replace the map, giving the
            // loop its starting values.
            volumesByPosition = withContext(Dispatchers.Main, ComputeLevelsAction(this@AmbientSoundsManager, null) as suspend CoroutineScope.() -> ConcurrentHashMap<Int, Float>)
            // These fields are set before the job launches, so any playSound call during the fade
            // already sees timerRunning and scales its volume.
            startedAtMs = System.currentTimeMillis()
            durationMs = fadeDurationMs
            timerRunning = true

            // For example, starting at 1000 with a 5000 ms fade gives an endTime of 6000.
            val endTime = startedAtMs + fadeDurationMs
            val job = scope.launch { volumeMonitorLoop(this@AmbientSoundsManager, endTime, fadeDurationMs) }
            playbackJob = job
            // This suspends until the loop finishes or until stopPlayback's cancelAndJoin cancels
            // it.
            job.join()
            timerRunning = false
        }
        return !stopping.get()
    }


    companion object {
        /**
         * When the pool is full, playSound evicts a player at an inactive position or refuses the
         * request.
         */
        private const val MAX_CONCURRENT_SOUNDS = 15
        private const val FADE_OUT_MAX_MS = 15000L

        /**
         * Only these names map to bundled resources. Any other non-null id is treated as a file
         * name under filesDir.
         */
        val SOUND_RESOURCE_IDS = mapOf(
            "Aum" to R.raw.aum, "Wind Chimes" to R.raw.wind_chimes,
            "Night" to R.raw.night, "Waves" to R.raw.waves, "Storm" to R.raw.storm,
            "Birds" to R.raw.birds, "Stream" to R.raw.stream,
            "Fire" to R.raw.fire, "Cave" to R.raw.cave, "Rain" to R.raw.rain,
            "Wind" to R.raw.wind, "Underwater" to R.raw.underwater,
            "Crickets" to R.raw.crickets, "Bubbles" to R.raw.bubbles,
            "Waterfall" to R.raw.waterfall,
            "Brown Noise" to R.raw.brown_noise, "Pink Noise" to R.raw.pink_noise,
            "White Noise" to R.raw.white_noise,
            "Synthwave" to R.raw.synthwave, "Luminosity" to R.raw.luminosity,
            "Pulse" to R.raw.pulse, "Trance" to R.raw.trance,
        )
    }

    @JvmField internal val players = java.util.concurrent.ConcurrentHashMap<Int, ExoPlayerManager>()
    // Positions in use; players at these positions are never evicted when the pool is full.
    @JvmField internal val activePositions = Collections.synchronizedSet(mutableSetOf<Int>())

    fun releasePlayers() {
        // The Throwable records this call's stack, so a slow release can be reported with its call
        // site.
        val releaseCallSite = Throwable()
        val clock = monotonicClock
        val startedAt = clock()
        val pooledPlayerCount = stateHolder.getVolumes().size
        repository.cancelPopularityTracking()
        // Every player is released before the map is cleared, and the collected results feed the
        // log description.
        val playersToRelease = players.values.map { it.release() }
        players.clear()
        activePositions.clear()
        // Emptying volumes also empties all three sound-id flows below.
        stateHolder.volumes.value = emptyMap()
        stateHolder.playerState.value = TransportState.STOPPED

        val elapsedMs = clock() - startedAt
        try {
            when {
                // A release under one second is only logged as a warning.
                elapsedMs < 1000L -> {
                    Timber.tag("AmbientPoolRelease")
                    Timber.w(AmbientPoolReleases.describe(playersToRelease, elapsedMs))
                }
                // The flag lives on AmbientPoolReleases, so only the first slow release reaches
                // this branch and logs an exception. Later slow releases fall through to else.
                AmbientPoolReleases.releaseReportSent.compareAndSet(false, true) -> {
                    Timber.tag("AmbientPoolRelease")
                    Timber.e(
                        AmbientPoolReleases.buildTimeoutException(releaseCallSite, playersToRelease),
                        AmbientPoolReleases.describe(playersToRelease, elapsedMs),
                    )
                }
                else -> {
                    // Repeats are only summarized, never re-filed.
                    Timber.tag("AmbientPoolRelease")
                    Timber.w(
                        AmbientPoolReleases.describe(playersToRelease, elapsedMs) + " (repeat, not re-filed)",
                    )
                }
            }
        } catch (e: Exception) {
            // Logging must never break a release.
            Log.w("AmbientPoolRelease", "pool release summary could not be logged", e)
        }
    }

    // Reports ambient_start_failed together with the sound ids the repository currently knows.
    private fun reportStartFailure(soundId: String?, failure: StartFailure, mode: PlaybackMode) {
        try {
            // Entries whose soundId is null are left out of the reported list.
            val downloadedSoundIds = repository.ambientSoundsFlow.value
                .mapNotNull { it.soundId }
            ambientStartTelemetry.reportStartFailure(soundId, failure, mode, downloadedSoundIds)
        } catch (e: Exception) {
            // Reporting must never break a session start.
            Log.w("AmbientSoundsManager", "ambient_start_failed could not be reported", e)
        }
    }

    /**
     * Returns false when the pool is full with nothing to evict, or when no source can be found.
     * Either failure removes the position from activePositions again.
     */
    fun playSound(
        position: Int,
        soundID: String?,
        volume: Float,
        entryId: Int,
        mode: PlaybackMode,
        beatReason: BeatChangeReason,
    ): Boolean {
        // The position is added first, so the eviction scan below never picks the position being
        // requested.
        activePositions.add(position)

        var player = players[position]
        if (player == null) {
            if (players.size >= MAX_CONCURRENT_SOUNDS) {
                // This picks the first key that is neither this position nor active. If all 15
                // positions are active, it finds nothing and the request fails.
                val evictIndex = players.keys.firstOrNull { it != position && !activePositions.contains(it) }
                if (evictIndex != null) {
                    val evicted = players.remove(evictIndex)!!
                    evicted.release()
                    players[position] = ExoPlayerManager(context, playerErrorReporter, monotonicClock)
                    player = players[position]!!
                } else {
                    Log.w("AmbientSoundsManager", "Maximum concurrent sounds ($MAX_CONCURRENT_SOUNDS) reached. Cannot play position $position")
                    activePositions.remove(position)
                    return false
                }
            } else {
                player = ExoPlayerManager(context, playerErrorReporter, monotonicClock)
                players[position] = player
            }
        }

        // A player that is already playing is not reloaded. Only its volume and its state entry
        // are updated.
        if (!player.exoPlayer.isPlaying) {
            val resId = SOUND_RESOURCE_IDS[soundID]
            if (resId != null) {
                player.load(resId)
            } else if (soundID != null) {
                val file = File(context.filesDir, soundID)
                if (file.exists()) {
                    player.load(file.absolutePath)
                } else {
                    Log.w("AmbientSoundsManager", "Sound file not downloaded yet: fileName=$soundID")
                    activePositions.remove(position)
                    reportStartFailure(soundID, StartFailure.FILE_MISSING, mode)
                    return false
                }
            } else {
                Log.w("AmbientSoundsManager", "No soundID provided for position $position")
                activePositions.remove(position)
                reportStartFailure(null, StartFailure.NO_SOUND_ID, mode)
                return false
            }

            // Only a start from silence ramps its gain in. Other reasons start at the given
            // volume.
            if (beatReason == BeatChangeReason.EASE_IN_FROM_SILENCE) {
                player.fadeController.startFadeIn()
            }

            player.exoPlayer.play()
            player.setVolume(volume)
            player.started = true

            // While a fade runs, a newly started player is set at once to the volume for the
            // elapsed fade time. Its unscaled target is stored so the monitoring loop can fade it.
            if (timerRunning && durationMs > 0) {
                player.setVolume(NumberFormatter.volumeAt(volume, System.currentTimeMillis() - startedAtMs, durationMs))
                volumesByPosition[position] = volume
            }

            if (soundID != null) {
                repository.incrementPopularity(soundID)
            }

            if (soundID != null) {
                // The entry is keyed by position, so a new sound at the same position replaces the
                // old one.
                stateHolder.volumes.update { it + (position to PlayingSound(soundID, position, volume, entryId, isPlaying = true)) }
                stateHolder.playerState.value = TransportState.PLAYING
            }
        } else {
            player.setVolume(volume)

            if (soundID != null) {
                stateHolder.setVolume(position, volume, entryId)
            }
        }

        return true
    }

    /**
     * The steps run in order: stop mid-fade scaling in playSound, mark the stop so waitForFadeOut
     * returns false, wait for the job to end, then apply entry volumes on Main.
     */
    suspend fun stopPlayback() {
        timerRunning = false
        stopping.set(true)
        stopRequested = false

        playbackJob?.cancelAndJoin()
        withContext(Dispatchers.Main, ApplyEntryVolumesAction(this@AmbientSoundsManager, null) as suspend CoroutineScope.() -> Unit)

        playbackJob = null
    }

    fun getPlayingSounds(): List<String> {
        return stateHolder.getVolumeSet().toList()
    }

    // Sound ids of the pool, for the play page (written from PlayPageViewModel): all held, those
    // playing, and those held but not playing.
    val selectedSoundIds: Flow<Set<String>> = stateHolder.volumes.map { m -> m.values.map { it.soundId }.toSet() }
    /**
     * Each held sound appears in selectedSoundIds and in exactly one of activeSoundIds or
     * pendingSoundIds, depending on isPlaying.
     */
    val activeSoundIds: Flow<Set<String>> = stateHolder.volumes.map { m -> m.values.filter { it.isPlaying }.map { it.soundId }.toSet() }
    val pendingSoundIds: Flow<Set<String>> = stateHolder.volumes.map { m -> m.values.filterNot { it.isPlaying }.map { it.soundId }.toSet() }

}
