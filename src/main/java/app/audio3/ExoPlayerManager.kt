/*
 * Wraps one ExoPlayer, built on the main looper, that loops a single ambient track loaded from a
 * raw resource id or a file path. The level you hear is the stored volume times the fader's
 * current factor. VolumeFader2 writes that product on each step, setVolume keeps the factor, and
 * pause and release cancel a running fade and reset the factor to 1. release stops and clears the
 * player, then releases it under a 400 ms watchdog that snapshots a slow playback thread, and
 * returns the measured phase times.
 */
package app.audio3

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import app.guard.ReleaseWatchdog
import app.home.model.ClassInfo
import app.monitor.AmbientPlayerReleaseTiming
import app.monitor.PlaybackThreadSnapshot
import app.monitor.releaseExecutor
import app.trace.TraceLog
import app.volume.logVolume
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * monotonicClock is read three times in release to time its phases, and the differences are
 * returned in whatever unit it counts.
 */
class ExoPlayerManager(
    val appContext: Context,
    val errorReporter: EpisodeErrorReporter,
    val monotonicClock: () -> Long,
) {
    val exoPlayer: ExoPlayer
    val sourceState = ClassInfo().apply { simpleName = "" }
    /**
     * Raw resource id that load last loaded. It is 0 at start and after a file path is loaded, so
     * a repeated id is skipped but a repeated path always reloads.
     */
    var resourceId = 0
    var startIndex = 0
    /**
     * Base level before the fade factor. setVolume stores its argument here as given, and the
     * fader callback multiplies it by each step.
     */
    @JvmField var volume = logVolume(50)
    /**
     * For example, volume 0.8 with the fader at 0.5 gives 0.4 on the player.
     */
    private val primaryVolume: Float get() = volume * fadeController.currentVolume
    var paused = false
    var started = false
    var prepared = false
    var resumed = false
    /** Set on the players that pauseAllAmbients paused, so that resumeAllAmbients resumes those. */
    var fadeActive = false
    val mainHandler = Handler(Looper.getMainLooper())
    var pendingFade: Runnable? = null

    /**
     * The lambda parameter is the fader's factor and shadows the field, so the this@ qualifier is
     * needed to reach the stored base level.
     */
    val fadeController = VolumeFader2(mainHandler) { volume ->
        exoPlayer.volume = this@ExoPlayerManager.volume * volume
    }

    init {
        // Decoder fallback lets ExoPlayer try another decoder when the first choice fails to
        // initialise. Building on the main looper means player calls belong on the main thread,
        // the same thread mainHandler posts to.
        val renderersFactory = DefaultRenderersFactory(appContext)
            .setEnableDecoderFallback(true)
        exoPlayer = ExoPlayer.Builder(appContext, renderersFactory)
            .setLooper(Looper.getMainLooper())
            .build()
            .apply {
                volume = logVolume(50)
                addListener(PlayerErrorHandler(this@ExoPlayerManager))
            }
    }

    fun cancelPendingFade() {
        val fade = pendingFade ?: return
        mainHandler.removeCallbacks(fade)
        pendingFade = null
    }

    fun pause() {
        val player = exoPlayer
        player.pause()
        val fader = fadeController
        if (!fader.running) return
        // Drop a running fade and restore the full volume
        fader.handler.removeCallbacks(fader.tick)
        fader.running = false
        // Resetting the factor means a fade stopped at 0.3 with volume 0.8 leaves the player at
        // 0.8 rather than 0.24.
        fader.currentVolume = 1.0f
        player.volume = volume * fader.currentVolume
        TraceLog.mark("PlayStartFadeIn")
    }

    fun load(resource: Any) {
        val state = sourceState
        val player = exoPlayer
        // Both branches use music attributes, loop the item, drop a pending fade before swapping
        // items, reset startIndex and call prepare last. Any other type is only logged, and the
        // player and resourceId stay as they were.
        if (resource is Int) {
            // Skip if this resource is already loaded
            if (resourceId == resource) return
            resourceId = resource
            // Builds an android.resource URI with the package as authority and the numeric id as
            // path.
            val uri = Uri.Builder()
                .scheme("android.resource")
                .authority(appContext.packageName)
                .path(resource.toString())
                .build()
            val localMediaItem = MediaItem.fromUri(uri)
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build()
            // Passing false leaves audio focus unmanaged by ExoPlayer.
            player.setAudioAttributes(audioAttributes, false)
            player.repeatMode = Player.REPEAT_MODE_ONE
            cancelPendingFade()
            player.setMediaItem(localMediaItem)
            startIndex = 0
            state.isSystem = false
            player.prepare()
        } else if (resource is String) {
            // A file replaces any loaded resource id
            resourceId = 0
            val uri = Uri.fromFile(File(resource))
            val mediaItem = MediaItem.fromUri(uri)
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build()
            player.setAudioAttributes(audioAttributes, false)
            player.repeatMode = Player.REPEAT_MODE_ONE
            cancelPendingFade()
            player.setMediaItem(mediaItem)
            startIndex = 0
            state.isSystem = false
            player.prepare()
        } else {
            val typeName = resource::class.simpleName
            Log.e("ExoPlayerManager", "Unsupported resource type: $typeName")
        }
    }

    /** Re-prepares the item if needed and starts it with a fade-in. */
    fun playWithFadeIn() {
        exoPlayer.prepare()
        fadeController.startFadeIn()
        exoPlayer.play()
        started = true
    }

    /**
     * The new level takes effect at once and keeps the current fade factor; for example, 0.6 with
     * the fader at 1 sets 0.6.
     */
    fun setVolume(volumePercent: Float) {
        volume = volumePercent
        exoPlayer.volume = primaryVolume
    }

    fun release(): AmbientPlayerReleaseTiming {
        // Stop the fade first so no queued step writes a volume after teardown
        fadeController.handler.removeCallbacks(fadeController.tick)
        fadeController.running = false
        fadeController.currentVolume = 1.0f
        cancelPendingFade()
        sourceState.isSystem = false
        paused = true
        val player = exoPlayer
        // Count and playing state are read before stop and clearMediaItems change them.
        val mediaCount = player.mediaItemCount
        val isPlaying = player.isPlaying
        val monotonicClock = monotonicClock
        val clearStart = monotonicClock()
        player.stop()
        player.clearMediaItems()
        val clearEnd = monotonicClock()
        // Snapshot the playback thread if release() is still running after 400 ms
        val playbackThread = runCatching { player.playbackLooper.thread }.getOrNull()
        val releaseWatchdog = if (playbackThread != null) {
            try {
                val snapshotRef = AtomicReference<PlaybackThreadSnapshot?>(null)
                // releaseExecutor runs the snapshot 400 ms later on its own thread. It keeps the
                // thread's name, its state and its top 15 stack frames as strings.
                val future = releaseExecutor.schedule(
                    Runnable { snapshotRef.set(PlaybackThreadSnapshot(playbackThread.name, playbackThread.state, playbackThread.stackTrace.take(15).map { it.toString() })) },
                    400L,
                    TimeUnit.MILLISECONDS,
                )
                ReleaseWatchdog(future, snapshotRef)
            } catch (e: Throwable) {
                Log.w("AmbientPoolRelease", "release watchdog could not be armed", e)
                null
            }
        } else {
            null
        }
        // The watchdog spans only this call, so a snapshot exists only when release has taken at
        // least about 400 ms.
        player.release()
        val releaseSnapshot = if (releaseWatchdog != null) {
            // cancel(false) does not interrupt a snapshot already running, and get returns null
            // when the task never ran.
            releaseWatchdog.future.cancel(false)
            releaseWatchdog.snapshotRef.get()
        } else {
            null
        }
        // Example: clock 100 at clearStart, 130 at clearEnd and 580 here gives 30 for stop and
        // clear, and 450 for arming the watchdog plus release.
        val playerReleaseEnd = monotonicClock()
        return AmbientPlayerReleaseTiming(
            mediaCount,
            isPlaying,
            clearEnd - clearStart,
            playerReleaseEnd - clearEnd,
            prepared,
            releaseSnapshot,
        )
    }

    companion object {
        val instanceCreated = AtomicBoolean(false)
        val logReported = AtomicBoolean(false)
    }
}
