/*
 * Plays brainwave beats, ambient sounds, a stepped session and a breathing sequence from one
 * Android service, and mirrors their state into a MediaSessionCompat and a media-style
 * notification. updatePlaybackState is the hub: it publishes the state and allowed actions to the
 * media session, registers or unregisters the noisy-audio receiver, stamps when playing began and
 * refreshes the notification while in the foreground. Foreground promotion happens in
 * onStartCommand, in the two restart handlers and in a five-second check loop started by onCreate
 * that calls ensureForegroundState. startTimer, pauseTimer and cancelTimer share the timer fields,
 * which buildNotification and updatePlaybackState turn into a chronometer and a media-session
 * position. playbackMode picks which notification actions and media-session actions appear.
 */
package com.project.rbxproject.audio

import app.analytics.AnalyticsTracker
import app.analytics.ToneType as BrainwaveType
import android.app.ActivityManager
import android.app.ForegroundServiceStartNotAllowedException
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.IntentCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import app.sound.model.BreathingExerciseSequence as BreathAction
import app.sound.model.BreathPhase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.project.rbxproject.MainActivity
import compat.ServiceCompatApi29
import diagnostics.DiagnosticLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.getApplicationLocales2
import media.MediaButtonTiming
import android.media.MediaPlayer
import app.consent.TaggedHolder
import app.audio3.AmbientSoundsManager
import app.audio3.BaseMusicService
import app.audio3.BeatChangeReason
import app.audio3.BeatEngine
import playback.BrainwaveEvent
import app.audio3.BelreniaMediaPlayer
import app.audio3.BelreniaSequencePosition
import app.audio3.BelreniaSequenceStart
import app.audio3.FadeOutTimerTick
import playback.MediaSessionCallback
import app.audio3.MixPlaybackCoordinator
import playback.ModeKey
import app.playback.monitorSteps
import app.audio3.MusicBinder
import app.audio3.PlaybackSessionState
import app.audio3.PlaybackState2
import app.audio3.SessionFadeOut
import app.audio3.SessionTransitionController as TransitionPlayer
import app.audio3.TransportState
import receiver.NoisyAudioReceiver
import app.session.SessionStateHolder
import app.home.model.OnboardingPrefs
import timber.log.Timber
import app.audio2.Binaural
import app.audio2.IsochronicGenerator
import tracking.PlaybackStateTracker
import ui.ServiceUiHost
import app.repository.SubscriptionRepository2
import util.ReceiverAction
import app.volume.logVolume
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

class MusicService : BaseMusicService() {
    @Inject
    lateinit var mediaSessionController: OnboardingPrefs

    /**
     * releaseSession resets it when the session player is dropped.
     */
    @Inject
    lateinit var audioEngine: SessionStateHolder

    /**
     * releaseAllResources calls stopAll on it during full teardown.
     */
    @Inject
    internal lateinit var mixPlaybackCoordinator: MixPlaybackCoordinator

    /**
     * Used only by reportUnhandledMediaControl, which wraps the call in runCatching.
     */
    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    /**
     * Read by the ambient pause, resume, fade and release methods, and counted by
     * hasActiveContent, shouldKeepForeground and describeState through getPlayingSounds.
     */
    @Inject
    lateinit var ambientSoundsManager: AmbientSoundsManager

    @Inject
    lateinit var mediaStateHelper: SubscriptionRepository2

    /**
     * Stays null until ensureNordezaManager builds it on the first createBinaural or
     * createIsochronic call; every use in this class goes through a null-safe call, so the nordeza
     * methods do nothing before then.
     */
    var nordezaManager: BeatEngine? = null
    /** The beat engine under the names the volume tasks use. */
    val musicPlayer: BeatEngine? get() = nordezaManager
    val audioPlayer: BeatEngine? get() = nordezaManager
    /**
     * Changed only through setNordezaType; ensureNordezaManager copies it into a newly built
     * engine, so a type chosen before the engine exists still applies.
     */
    var nordezaType: BrainwaveType = BrainwaveType.BINAURAL_BEAT
        private set
    /**
     * restartSession, resumeSession, fadeOutSession and pauseSessionFadeOut do nothing while this
     * is null; releaseSession sets it back to null.
     */
    var sessionPlayer: TransitionPlayer? = null
    var belreniaPlayer: BelreniaMediaPlayer? = null
    /**
     * cancelTimer reads its extra as a MediaPlayer, and cancelTimer and onDestroy release it and
     * set the field to null.
     */
    var mediaPlayer: TaggedHolder? = null
    /**
     * Created in onCreate. Until then every query falls back, for example to a built PLAYING state
     * in refreshNotification.
     */
    var mediaSession: MediaSessionCompat? = null

    // Pauses playback when audio output becomes noisy
    val noisyAudioReceiver = NoisyAudioReceiver(this) { requestPause("becoming_noisy") }
    /**
     * Both times start at -1 before any media button intent arrives; onStartCommand stamps
     * lastDownAtMs with elapsedRealtime for every media-button intent whose key event is missing
     * or not a key-up.
     */
    val mediaButtonTiming = MediaButtonTiming().apply {
        lastDownAtMs = -1L
        lastUpAtMs = -1L
    }
    /**
     * playingSinceMs starts at -1 and updatePlaybackState sets it only on a move into
     * STATE_PLAYING from any other state.
     */
    val playbackStateTracker = PlaybackStateTracker(10).apply {
        playingSinceMs = -1L
    }
    /**
     * onBind hands this binder to clients, and onDestroy clears its service reference so a client
     * still holding the binder no longer reaches this instance.
     */
    val binder = MusicBinder().also { it.service = this }

    /**
     * nowPlaying becomes the notification's content text and the metadata artist; startTimer saves
     * it into nowPlayingDefault on a fresh start and cancelTimer puts that value back.
     */
    var nowPlaying: String? = " "
    var nowPlayingDefault: String = ""
    /**
     * Starts as a single space, which isNullOrBlank counts as blank, so checkBlankMetadata and
     * buildNotification treat the title as unset until onStartCommand or updateMetadata writes
     * one.
     */
    var trackName: String? = " "
    /**
     * Holds the foreground flag, the last published playback state, the set of active audio
     * manager names, the start count and creation time; logEvent prints it on every line.
     */
    val sessionState = PlaybackSessionState()
    /**
     * Set only through setPlaybackMode, whose NONE case also clears comboRestartPending.
     */
    var playbackMode: ModeKey = ModeKey.NONE
        private set
    /**
     * While true, handleRestartSession restarts the breathing sequence instead of the session;
     * setPlaybackMode(NONE) clears it.
     */
    var comboRestartPending = false

    /**
     * Launched on serviceScope by startTimer and cancelled by pauseTimer and cancelTimer.
     */
    var timerJob: Job? = null
    /**
     * startTimer sets it to the duration it is given; pauseTimer subtracts the real time elapsed
     * since timerResumedAtMs, never going below 0.
     */
    var timerRemainingMs: Long = 0
    /**
     * STOPPED means no timer. RUNNING and RESUMED count down, while PAUSED and ARMED hold;
     * buildNotification and updatePlaybackState show each group differently.
     */
    var timerState: PlaybackState2 = PlaybackState2.STOPPED
    /**
     * The fade length chosen by startTimer, kept between timers and used as the default when a
     * later start passes no explicit fade; cancelTimer zeroes it.
     */
    var fadeOutMs: Long = 0
    var fadeOutPending = false
    var sessionFadeActive = false
    var fadeStartMs: Long = 0
    var pausedAtMs: Long = 0
    /**
     * The elapsedRealtime reference that pauseTimer measures elapsed time from; at 0 pauseTimer
     * subtracts nothing.
     */
    var timerResumedAtMs: Long = 0
    /**
     * The total length of the timer, kept across RESUMED and ARMED restarts; updateMetadata and
     * updatePlaybackState use it for the duration and the elapsed position.
     */
    var timerDurationMs: Long = 0

    /**
     * When set, it must be a MainActivity, because every use casts it with as, which would throw
     * ClassCastException for any other host.
     */
    var uiHost: ServiceUiHost? = null

    /**
     * These four fields describe the breathing sequence; startBelrenia fills them and stopBelrenia
     * resets them to inactive, index 0, 0 ms and an empty list.
     */
    var isBelreniaActive = false
    var belreniaStepIndex = 0
    var belreniaStepRemainingMs: Long = 0
    var belreniaSequence: List<BreathAction> = emptyList()

    /**
     * The SupervisorJob keeps one failing child, such as the timer, from cancelling the foreground
     * check loop; onDestroy cancels the job and with it every coroutine in serviceScope, which
     * runs on the main thread.
     */
    val serviceJob = SupervisorJob()
    val serviceScope = CoroutineScope(serviceJob + Dispatchers.Main)
    /**
     * The five-second loop from onCreate; onDestroy and onTaskRemoved cancel it before teardown so
     * it cannot promote the service again meanwhile.
     */
    var foregroundCheckJob: Job? = null
    var foregroundCheckCount = 0
    /**
     * Set by ensureForegroundState after all retries fail and cleared by any later successful
     * promotion; while set, the check loop keeps retrying and the per-attempt failure logs are
     * suppressed.
     */
    var foregroundRecoveryPending = false

    /**
     * One id serves the visible notification, the silent one used in the spurious-restart path and
     * every startForeground call, so each post replaces the previous one.
     */
    val NOTIFICATION_ID = 1

    val outputSampleRate: Int by lazy {
        // A host with no audio output reports 0; the generators then run at 48000 Hz.
        AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC).takeIf { it > 0 } ?: 48000
    }
    /**
     * Computed once, on first use, for 16-bit stereo at outputSampleRate, and passed with it to
     * the BeatEngine built in ensureNordezaManager.
     */
    val outputBufferSize: Int by lazy {
        AudioTrack.getMinBufferSize(outputSampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
    }

    /**
     * onCreate attaches this callback to the media session, so transport commands from controllers
     * reach it.
     */
    val mediaSessionCallback = MediaSessionCallback(this)

    @Volatile
    var phantomPromotionReported = false

    /**
     * Below Android 13 getLocalizedContext rebuilds this only when the application language tag
     * differs from cachedLanguageTag.
     */
    private var localizedContext: Context = this
    var cachedLanguageTag: String? = null

    companion object {
        const val ACTION_RESTART_SESSION = "com.project.rbxproject.ACTION_RESTART_SESSION"
        const val ACTION_RESTART_BELRENIA = "com.project.rbxproject.ACTION_RESTART_BELRENIA"
        const val ACTION_PLAY = "com.project.rbxproject.ACTION_PLAY"
        const val ACTION_PAUSE = "com.project.rbxproject.ACTION_PAUSE"

        /**
         * A process-wide concurrent set; add returns true only for the first insertion of an
         * action, which is how reportUnhandledMediaControl limits its analytics event.
         */
        val unhandledMediaControls: MutableSet<String> =
            Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

        /**
         * Does nothing when shouldKeepForeground is false. Otherwise it tries startForeground up
         * to three times, 100 ms apart; for example, attempt 1 throws, the loop waits 100 ms and
         * attempt 2 succeeds, logging attempt=2. Success sets the foreground flag, logs either a
         * recovery or a plain success and runs checkBlankMetadata. If all three fail, the episode
         * is marked pending and reported once, and later calls from the check loop retry quietly
         * until one succeeds.
         */
        suspend fun ensureForegroundState(service: MusicService) {
            if (!service.shouldKeepForeground()) {
                service.logEvent("ensureForegroundState_skipped", "not needed")
                return
            }
            val retryDelayMs = 100L
            val maxAttempts = 3
            var attempt = 0
            while (attempt < maxAttempts) {
                try {
                    // Without a session state the built PLAYING state stands in, which makes
                    // buildNotification pick the pause-style action in idle mode.
                    val startState = service.mediaSession?.controller?.playbackState
                        ?: PlaybackStateCompat.Builder()
                            .setState(PlaybackStateCompat.STATE_PLAYING, 0L, 1.0f)
                            .build()
                    val notification = service.buildNotification(startState)
                    // Below Android 10 the type argument is 0, since the media-playback foreground
                    // type exists only from Q.
                    val fgsType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                    } else {
                        0
                    }
                    ServiceCompat.startForeground(service, service.NOTIFICATION_ID, notification, fgsType)
                    service.sessionState.foreground = true
                    if (service.foregroundRecoveryPending) {
                        service.logEvent(
                            "foreground_recovered_after_episode",
                            "attempt=${attempt + 1} ${service.describeState()}"
                        )
                        service.foregroundRecoveryPending = false
                    } else {
                        service.logEvent("foreground_ensured", "attempt=${attempt + 1} ${service.describeState()}")
                    }
                    service.checkBlankMetadata()
                    return
                } catch (e: Exception) {
                    attempt++
                    if (!service.foregroundRecoveryPending) {
                        service.logEvent("foreground_failed", "attempt=$attempt error=${e.message}")
                    }
                    // No delay follows the final attempt; control falls straight through to the
                    // episode report.
                    if (attempt < maxAttempts) {
                        delay(retryDelayMs)
                    }
                }
            }
            // Reported once per failure episode; the check loop keeps retrying
            if (!service.foregroundRecoveryPending) {
                service.foregroundRecoveryPending = true
                service.logEvent("foreground_all_retries_failed", null)
                val terminal = Exception("Failed to start foreground after $maxAttempts attempts")
                Timber.w("Foreground promotion failed after $maxAttempts attempts (episode-deduped; check loop keeps retrying)")
                FirebaseCrashlytics.getInstance().recordException(terminal)
            }
        }

        /**
         * Rounds up to whole seconds and prints hours, minutes and seconds with two digits each:
         * 1001 ms becomes 2 s, "00:00:02"; 3600000 ms becomes "01:00:00"; 0 gives "00:00:00".
         * Hours above 99 simply print more digits, and Locale.US keeps the digits ASCII.
         */
        fun formatTime(ms: Long): String {
            val totalSeconds = ((ms + 999) / 1000).toInt() // round up so a partial second still shows
            val hours = totalSeconds / 3600
            val minutes = totalSeconds % 3600 / 60
            val seconds = totalSeconds % 60
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        }
    }

    /**
     * Asks the UI to pause through a local broadcast; when no receiver is registered,
     * sendBroadcast returns false and the control is reported as unhandled. The media session
     * shows PAUSED either way, which also unregisters the noisy-audio receiver.
     */
    fun requestPause(controlSource: String) {
        val intent = Intent("ACTION_PLAY_PAUSE")
        intent.putExtra("action", "pauseBroadcast")
        intent.putExtra("control_source", controlSource)
        if (!LocalBroadcastManager.getInstance(this).sendBroadcast(intent)) {
            reportUnhandledMediaControl("pause", controlSource)
        }
        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
    }

    /**
     * Full teardown used by onDestroy and onTaskRemoved. The media session is deactivated first,
     * then each audio owner is released or stopped, the timer is cancelled and STATE_NONE is
     * published, which unregisters the noisy-audio receiver. nordezaManager and sessionPlayer keep
     * their references; only belreniaPlayer is set to null here.
     */
    fun releaseAllResources(reason: String) {
        logEvent("releaseAllResources", "reason=$reason")
        setSessionActive(false)
        nordezaManager?.release()
        ambientSoundsManager.releasePlayers()
        sessionPlayer?.stop()
        stopBelrenia()
        belreniaPlayer?.releaseResources()
        belreniaPlayer = null
        mixPlaybackCoordinator.stopAll()
        cancelTimer()
        updatePlaybackState(PlaybackStateCompat.STATE_NONE)
        sessionState.activeAudioManagers.clear()
    }

    /**
     * Drops the ambient entry from activeAudioManagers after its players are released, leaving the
     * other entries untouched.
     */
    fun releaseAmbient() {
        ambientSoundsManager.releasePlayers()
        sessionState.activeAudioManagers.remove("AmbientSoundsManager")
        logEvent("ambient_released", null)
    }

    /** The session player goes with its generators (it is single use); a later session gets a new one. */
    fun releaseSession() {
        sessionPlayer?.stop()
        sessionPlayer = null
        audioEngine.reset()
        sessionState.activeAudioManagers.remove("PlayListManager")
        // Only SESSION mode falls back to NONE; a BELRENIA mode set by the caller is left in
        // place.
        if (playbackMode == ModeKey.SESSION) setPlaybackMode(ModeKey.NONE)
        logEvent("session_stopped", null)
    }

    /**
     * stopBelrenia resets the step state and pauses the player before it is released and dropped,
     * so a later sequence needs a new player.
     */
    fun releaseBelrenia() {
        stopBelrenia()
        belreniaPlayer?.releaseResources()
        belreniaPlayer = null
        sessionState.activeAudioManagers.remove("BelreniaMediaPlayer")
        logEvent("belrenia_media_released", null)
    }

    /**
     * Silences both belrenia players before the wait so that the release does not cut off
     * audible sound. The wait is clamped to 0..200 ms; for example, 500 becomes 200.
     */
    suspend fun snapBelreniaToSilenceAndRelease(delayMs: Long) {
        val clampedDelayMs = delayMs.coerceIn(0L, 200L)
        belreniaPlayer?.let { player ->
            try {
                player.primaryPlayer?.setVolume(0.0f, 0.0f)
            } catch (e: IllegalStateException) {
                Log.w("BelreniaMediaPlayer", "snapMediaPlayerVolumesToZero inhale: ${e.message}")
            }
            try {
                player.secondaryPlayer?.setVolume(0.0f, 0.0f)
            } catch (e: IllegalStateException) {
                Log.w("BelreniaMediaPlayer", "snapMediaPlayerVolumesToZero exhale: ${e.message}")
            }
        }
        if (clampedDelayMs > 0L) {
            delay(clampedDelayMs)
        }
        // Runs whether or not a player existed, so the step state is reset and the manager entry
        // removed in every case.
        releaseBelrenia()
    }

    /**
     * Logs every unhandled control, but sends the analytics event only for the first occurrence of
     * each action in the process, with that first call's source; runCatching keeps an analytics
     * failure from reaching the caller.
     */
    fun reportUnhandledMediaControl(action: String, source: String) {
        logEvent("media_control_unhandled", "action=$action source=$source")
        // Each unhandled action is tracked once per process
        if (unhandledMediaControls.add(action)) {
            runCatching {
                mixpanelWrapper.track(
                    "media_control_unhandled",
                    mapOf("control_action" to action, "control_source" to source)
                )
            }
        }
    }

    /**
     * Reports a foreground promotion that happened with a blank title while in idle mode; for
     * example, the initial single-space trackName in NONE mode triggers it. ensureForegroundState
     * calls it after each successful promotion.
     */
    fun checkBlankMetadata() {
        val title = trackName
        if (title.isNullOrBlank() && playbackMode == ModeKey.NONE && !phantomPromotionReported) {
            phantomPromotionReported = true
            FirebaseCrashlytics.getInstance().recordException(
                IllegalStateException("Phantom foreground promotion: blank metadata (${describeState()})")
            )
        }
    }

    /**
     * Republishes the current state only when it is PAUSED or PLAYING, so the timer position,
     * speed and allowed actions are recomputed; with no session or any other state it leaves
     * things as they are. BeatEngine's onPlaybackChanged, startTimer and pauseTimer call it.
     */
    fun syncPlaybackState() {
        val current = mediaSession?.controller?.playbackState ?: return
        val state = current.state
        if (state == PlaybackStateCompat.STATE_PAUSED || state == PlaybackStateCompat.STATE_PLAYING) {
            updatePlaybackState(state)
        }
    }

    /**
     * Cancels progress, fade and transition work before dropping the generators, then rewinds to
     * the first beat and eases in from silence. beats must not be empty, because beats[0] is read.
     * The steps then move on again, and a finished session plays anew (its end or a stop ends it again).
     */
    fun restartSession() {
        // NONE mode comes first, so the notification and media session offer play and pause rather
        // than the restart action, and any pending combo restart is cleared.
        setPlaybackMode(ModeKey.NONE)
        sessionPlayer?.let { player ->
            player.progressJob?.cancel()
            player.progressJob = null
            player.fadeInJob?.cancel()
            player.fadeInJob = null
            player.cancelled.set(true)
            player.cancelJob?.cancel()
            player.cancelJob = null
            player.activeRampIndex = -1
            player.primaryFader?.stop2()
            player.primaryFader?.release()
            player.primaryFader = null
            player.secondaryFader?.stop3()
            player.secondaryFader?.release()
            player.secondaryFader = null
            player.started = false
            player.beatIndex = 0
            player.positionMs = 0L
            player.pausedPositionMs = 0L
            player.sessionCustomBeat = player.beats[0]
            player.paused = false
            player.finished = false
            // lastVolume is restored as the working volume before the ease-in fade is applied.
            player.volume = player.lastVolume
            player.transitionJob?.cancel()
            // The fade target is set from the first beat before playback starts at position 0;
            // step monitoring and a position update follow.
            player.applyBeatFade(player.sessionCustomBeat, BeatChangeReason.EASE_IN_FROM_SILENCE)
            player.startPlayback(0L)
            player.monitorSteps()
            player.emitPosition()
        }
        logEvent("session_restarted", null)
        // handleRestartSession publishes PLAYING again right after this returns.
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
    }

    /**
     * Resumes only players that pauseAllAmbients marked with fadeActive. A player is prepared
     * again only when it is not playing and its position still has an entry in the volume map; its
     * volume is reapplied through logVolume unless the manager is stopping. The state holder is
     * set to PLAYING and every entry flagged as playing, but only when the map is non-empty.
     */
    fun resumeAllAmbients() {
        val manager = ambientSoundsManager
        val stateHolder = manager.stateHolder
        val soundNames = stateHolder.getVolumes()
        for ((position, ambientPlayer) in manager.players) {
            if (ambientPlayer.fadeActive) {
                val soundName = soundNames[position]
                val player = ambientPlayer.exoPlayer
                if (!player.isPlaying && soundName != null) {
                    player.prepare()
                }
                player.play()
                if (!manager.stopping.get()) {
                    ambientPlayer.setVolume(logVolume(stateHolder.getVolumeOf(position)))
                }
            }
        }
        val sounds = stateHolder.volumes
        if (sounds.value.isNotEmpty()) {
            stateHolder.playerState.value = TransportState.PLAYING
            sounds.update { current -> current.mapValues { (_, sound) -> sound.copy(isPlaying = true) } }
        }
        logEvent("ambient_resume_all", null)
    }

    /**
     * Does nothing unless the session player is paused. It then fades back to the beat at the
     * current index and moves on through the steps again.
     */
    fun resumeSession() {
        val player = sessionPlayer
        if (player != null && player.paused) {
            player.startPlayback(0L)
            player.monitorSteps()
            player.paused = false
            // beatIndex must lie inside beats, or this read throws IndexOutOfBoundsException.
            player.sessionCustomBeat = player.beats[player.beatIndex]
            player.applyBeatFade(player.sessionCustomBeat, BeatChangeReason.AT_SET_VOLUME)
            player.emitPosition()
        }
        // Logged even when the player was missing or not paused and nothing resumed.
        logEvent("session_resumed", null)
    }

    /**
     * Stores the type for an engine built later and sets it on the current engine when one exists.
     */
    fun setNordezaType(type: BrainwaveType) {
        nordezaType = type
        nordezaManager?.beatType = type
        logEvent("nordeza_type_set", "type=$type")
    }

    /**
     * Only stores the mode; the notification and media-session actions change on the next
     * updatePlaybackState or refreshNotification.
     */
    fun setPlaybackMode(mode: ModeKey) {
        playbackMode = mode
        if (mode == ModeKey.NONE && comboRestartPending) {
            comboRestartPending = false
        }
    }

    /**
     * Does nothing before ensureNordezaManager has built an engine, though the event is still
     * logged.
     */
    fun startNordeza() {
        nordezaManager?.play()
        logEvent("nordeza_started", null)
    }

    suspend fun fadeOutNordeza(durationMs: Long) {
        nordezaManager?.scheduleFadeOut(durationMs)
        logEvent("nordeza_fade_out_started", "duration=$durationMs")
    }

    /**
     * An empty sequence stops belrenia immediately, and isBelreniaActive ends up false. For
     * the first step, a durationSeconds of 4 gives 4000 ms remaining.
     */
    fun startBelrenia(sequence: List<BreathAction>) {
        isBelreniaActive = true
        belreniaSequence = sequence
        belreniaStepIndex = 0
        // Entering a breathing sequence leaves SESSION or BELRENIA mode, so the idle notification
        // actions apply.
        setPlaybackMode(ModeKey.NONE)
        logEvent("belrenia_started", "sequence_size=${sequence.size}")
        val steps = belreniaSequence
        val start = if (steps.isEmpty()) {
            null
        } else {
            val first = steps[0]
            BelreniaSequenceStart(BelreniaSequencePosition(0, first.durationInSeconds * 1000L), first)
        }
        if (start == null) {
            stopBelrenia()
            return
        }
        val position = start.position
        // actionIndex is always 0 here, because the start position is built for the first step.
        belreniaStepIndex = position.actionIndex
        // The UI gets the first phase before the remaining time is stored; the player itself is
        // not started here.
        notifyBelreniaAction(start.firstAction)
        belreniaStepRemainingMs = position.actionRemainingMs
    }

    suspend fun fadeOutBelrenia(durationMs: Long) {
        belreniaPlayer?.runVolumeRamp(durationMs)
        logEvent("belrenia_fade_out_started", "duration=$durationMs")
    }

    /**
     * Clamps the fade to 0..15000 ms, so 20000 becomes 15000. A zero or negative length stops the
     * player at once on the main thread. Otherwise the cancel flag is reset, the current volume
     * clamped to 0..1 becomes the starting level, and the fade runs on the player's own scope from
     * the current wall-clock time to that time plus the length, for example T to T+3000. It is
     * stored as fadeInJob, which pauseSessionFadeOut cancels and joins.
     */
    suspend fun fadeOutSession(durationMs: Long) {
        val player = sessionPlayer
        if (player != null) {
            player.cancelJob?.cancel()
            player.cancelJob = null
            val clampedMs = durationMs.coerceIn(0L, 15000L)
            if (clampedMs <= 0L) {
                withContext(Dispatchers.Main) { player.stop() }
            } else {
                player.cancelled.set(false)
                player.targetVolume = player.volume.coerceIn(0.0f, 1.0f)
                val startMs = System.currentTimeMillis()
                player.fadeInJob = player.scope.launch {
                    with(SessionFadeOut(player, startMs, startMs + clampedMs, clampedMs)) { fadeOut() }
                }
            }
        }
        logEvent("session_fade_out_started", "duration=$durationMs")
    }

    /**
     * Ignored while RUNNING. From RESUMED or ARMED the given duration becomes the remaining time,
     * while timerDurationMs and nowPlayingDefault keep their earlier values; for example, a 600000
     * ms timer resumed with 200000 ms reports position 400000. Any other state starts fresh with
     * this duration as the total.
     */
    fun startTimer(durationMs: Long, fadeOutDurationMs: Long) {
        Objects.toString(timerState)
        val previousState = timerState
        if (previousState == PlaybackState2.RUNNING) {
            return
        }
        val wasResumed = previousState == PlaybackState2.RESUMED
        val wasArmed = previousState == PlaybackState2.ARMED
        timerRemainingMs = durationMs
        timerState = PlaybackState2.RUNNING
        if (!wasResumed && !wasArmed) {
            nowPlayingDefault = nowPlaying ?: ""
            timerDurationMs = durationMs
        }
        // An explicit fade wins; otherwise the fade from the previous timer is reused. For
        // example, a 600000 ms timer with no explicit fade and an earlier 20000 ms fade keeps
        // 20000, while a 60000 ms timer with a 90000 ms fade gets 30000.
        val hasExplicitFade = fadeOutDurationMs > 0L
        var effectiveFadeMs = if (hasExplicitFade) fadeOutDurationMs else fadeOutMs
        // A fade longer than the timer itself is halved to the timer's midpoint
        if (effectiveFadeMs >= durationMs && durationMs > 0L) {
            effectiveFadeMs = durationMs / 2
        }
        fadeOutMs = effectiveFadeMs
        // Only an explicit fade clears a pending fade; a reused one leaves fadeOutPending as it
        // was.
        if (hasExplicitFade) {
            fadeOutPending = false
        }
        logEvent("timer_started", "duration=${durationMs}ms fadeOut=${effectiveFadeMs}ms")
        val host = uiHost
        // Clears the paused and finished flags in both view models, so the UI shows a live
        // countdown.
        if (host != null) {
            val activity = host as MainActivity
            activity.playerViewModel.timerPaused.value = false
            activity.playerViewModel.timerFinished.value = false
            activity.sessionViewModel.timerFinished.value = false
        }
        updateTimerDisplay(formatTime(timerRemainingMs))
        // The title comes from the session metadata when present, else trackName, and
        // updateMetadata then adds the duration because timerState is already RUNNING.
        val title = mediaSession?.controller?.metadata
            ?.getText(MediaMetadataCompat.METADATA_KEY_TITLE)?.toString() ?: trackName
        updateMetadata(title, nowPlaying)
        syncPlaybackState()
        // The reference time is stamped before the tick job starts, so pauseTimer measures from
        // this start.
        timerResumedAtMs = SystemClock.elapsedRealtime()
        timerJob = serviceScope.launch {
            // The ticks (breathing steps, the fade through MainActivity.startTimerFadeOut, the end sound) are FadeOutTimerTick's.
            FadeOutTimerTick(this@MusicService).run()
            // Only a timer that ran out goes on to stop what plays; a paused one holds.
            if (timerState != PlaybackState2.STOPPED) return@launch
            // The four fade-and-stop calls run one after another, each suspending until it
            // returns.
            fadeOutAndStopAmbient()
            fadeOutAndStopNordeza()
            fadeOutAndStopBelrenia()
            fadeOutAndStopSession()
            // FadeOutTimerTick has reset the timer as it ran out; cancelTimer would stop its end sound.
        }
    }

    /**
     * Releases the players outright rather than fading them.
     */
    suspend fun fadeOutAndStopAmbient() {
        ambientSoundsManager.releasePlayers()
        logEvent("ambient_fade_out_stopped", null)
    }

    suspend fun fadeOutAndStopNordeza() {
        nordezaManager?.fadeOutAndStop()
        logEvent("nordeza_fade_out_stopped", null)
    }

    /**
     * Resets the step state to its empty values and pauses the player but keeps it, so
     * releaseBelrenia can still release it.
     */
    fun stopBelrenia() {
        logEvent("belrenia_stopped", null)
        isBelreniaActive = false
        belreniaStepIndex = 0
        belreniaStepRemainingMs = 0L
        belreniaSequence = emptyList()
        belreniaPlayer?.pausePlayback()
    }

    /**
     * Only pauses; the step index, remaining time and sequence are kept.
     */
    suspend fun fadeOutAndStopBelrenia() {
        belreniaPlayer?.pausePlayback()
        logEvent("belrenia_fade_out_stopped", null)
    }

    suspend fun fadeOutAndStopSession() {
        sessionPlayer?.stop()
        logEvent("session_fade_out_stopped", null)
    }

    // A stopped session is moved to playing or paused depending on the timer
    fun recoverFromStoppedState() {
        val current = mediaSession?.controller?.playbackState
        if (current != null && current.state == PlaybackStateCompat.STATE_STOPPED) {
            val state = timerState
            updatePlaybackState(
                if (state != PlaybackState2.RUNNING && state != PlaybackState2.RESUMED) {
                    PlaybackStateCompat.STATE_PAUSED
                } else {
                    PlaybackStateCompat.STATE_PLAYING
                }
            )
        }
    }

    /**
     * Maps the action name case-insensitively, so "exhale" gives EXHALE and any unknown name gives
     * INHALE; a 6 s action yields 6000 ms. The phase and duration go to the activity and its view
     * model, then the animation runs in the activity's lifecycleScope. Without a host nothing
     * happens.
     */
    fun notifyBelreniaAction(action: BreathAction) {
        val host = uiHost
        if (host != null) {
            val activity = host as MainActivity
            val phase = when (action.name.uppercase(Locale.ROOT)) {
                "INHALE" -> BreathPhase.INHALE
                "HOLD" -> BreathPhase.HOLD
                "EXHALE" -> BreathPhase.EXHALE
                else -> BreathPhase.INHALE
            }
            activity.breathPhase = phase
            val durationMs = action.durationInSeconds * 1000L
            activity.breathPhaseDurationMs = durationMs
            activity.playerViewModel.breathPhaseDurationMs.value = durationMs
            activity.playerViewModel.breathPhase.value = phase
            activity.lifecycleScope.launch { activity.animateBreathPhase(phase, action) }
            activity.updateBelreniaUi()
        }
    }

    /**
     * Stores the title and artist in trackName and nowPlaying, then publishes them. The duration
     * key is added only while a timer runs with a positive total, so controllers see a length only
     * then. The notification is posted even when the service is not in the foreground.
     */
    fun updateMetadata(title: String?, artist: String?) {
        trackName = title
        nowPlaying = artist
        val builder = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
        val durationMs = timerDurationMs
        if (durationMs > 0L && timerState != PlaybackState2.STOPPED) {
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs)
        }
        mediaSession?.setMetadata(builder.build())
        refreshNotification()
    }

    /**
     * Writes isActive only when it differs from the current value; with no session nothing
     * happens.
     */
    fun setSessionActive(active: Boolean) {
        val session = mediaSession
        if (session == null || session.isActive != active) {
            mediaSession?.isActive = active
        }
    }

    /**
     * On Android 13 and later the service itself is returned. Below that, the cached context is
     * rebuilt only when the language tag changes: if "en" is cached and the tag becomes "de", it
     * is rebuilt once and reused until the tag changes again.
     */
    fun getLocalizedContext(): Context {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return this
        }
        val currentTag = getApplicationLocales2().toLanguageTags()
        if (currentTag != cachedLanguageTag) {
            cachedLanguageTag = currentTag
            localizedContext = com.bumptech.glide.c_2.P(this)
        }
        return localizedContext
    }

    /**
     * Uses the same PLAYING fallback as the other builders and reposts under NOTIFICATION_ID,
     * replacing the foreground notification in place.
     */
    fun refreshNotification() {
        val state = mediaSession?.controller?.playbackState
            ?: PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0L, 1.0f)
                .build()
        val notification = buildNotification(state)
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification)
    }

    /**
     * Builds the notification from trackName, nowPlaying, timerState, timerRemainingMs and
     * playbackMode; the close button and swiping the notification away both send a STOP media
     * button. The title is trackName unless it is blank while a timer exists, in which case a
     * resource string is shown: a blank title with a RUNNING timer gets the string, a blank title
     * with a STOPPED timer stays blank.
     */
    fun buildNotification(state: PlaybackStateCompat): Notification {
        val context = getLocalizedContext()
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(this, MainActivity::class.java)
        // The extra marks launches that come from this notification; the activity PendingIntent is
        // immutable.
        launchIntent.putExtra("com.project.rbxproject.extra.STARTED_FROM_PLAYER_NOTIFICATION", true)
        val contentIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE)
        val playPauseIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(
            this, PlaybackStateCompat.ACTION_PLAY_PAUSE
        )
        // The close action is only offered below Android 13
        val showCloseAction = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
        val closeIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP)
        val deleteIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP)
        val currentTitle = trackName
        val notificationTitle = if (!currentTitle.isNullOrBlank() || timerState == PlaybackState2.STOPPED) {
            trackName
        } else {
            context.getString(2132017910)
        }
        val builder = NotificationCompat.Builder(this, "MEDIA_PLAYBACK_CHANNEL_ID")
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(2131231154)
            .setContentTitle(notificationTitle)
            .setContentIntent(contentIntent)
            .setContentText(nowPlaying)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(playbackMode == ModeKey.NONE)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setAutoCancel(false)
            .setDeleteIntent(deleteIntent)
            .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            .setVibrate(null)
            .setSound(null)

        builder.setStyle(
            MediaStyle()
                .setMediaSession(mediaSession?.sessionToken)
                .setShowActionsInCompactView(*(if (showCloseAction) intArrayOf(0, 1) else intArrayOf(0)))
        )

        // A running timer shows a countdown to now plus the remaining time, so 90000 ms left ends
        // 90 s from now; a paused or armed timer shows that end time without ticking; no timer
        // hides the time.
        when (timerState) {
            PlaybackState2.RUNNING, PlaybackState2.RESUMED -> {
                builder.setWhen(System.currentTimeMillis() + timerRemainingMs)
                builder.setUsesChronometer(true)
                builder.setChronometerCountDown(true)
                builder.setShowWhen(true)
            }

            PlaybackState2.PAUSED, PlaybackState2.ARMED -> {
                builder.setWhen(System.currentTimeMillis() + timerRemainingMs)
                builder.setUsesChronometer(false)
                builder.setShowWhen(true)
            }

            else -> builder.setShowWhen(false)
        }

        when (playbackMode) {
            ModeKey.SESSION -> {
                val restartIntent = Intent(this, MusicService::class.java)
                restartIntent.action = ACTION_RESTART_SESSION
                // Request codes 1004 and 1005 keep the session and breathing restart intents
                // apart, and FLAG_CANCEL_CURRENT replaces the old PendingIntent on every rebuild.
                val restartPending = PendingIntent.getService(
                    this,
                    1004,
                    restartIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                builder.addAction(NotificationCompat.Action(2131231266, context.getString(2132017744), restartPending))
                if (showCloseAction) {
                    builder.addAction(NotificationCompat.Action(2131231324, context.getString(2132017745), closeIntent))
                }
            }

            ModeKey.BELRENIA -> {
                val restartIntent = Intent(this, MusicService::class.java)
                restartIntent.action = ACTION_RESTART_BELRENIA
                val restartPending = PendingIntent.getService(
                    this,
                    1005,
                    restartIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                builder.addAction(NotificationCompat.Action(2131231266, context.getString(2132017744), restartPending))
                if (showCloseAction) {
                    builder.addAction(NotificationCompat.Action(2131231324, context.getString(2132017745), closeIntent))
                }
            }

            // Idle mode shows a single play/pause toggle whose label and icon follow whether the
            // given state is PLAYING.
            ModeKey.NONE -> {
                builder.addAction(
                    if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                        NotificationCompat.Action(2131231233, context.getString(2132017742), playPauseIntent)
                    } else {
                        NotificationCompat.Action(2131231234, context.getString(2132017743), playPauseIntent)
                    }
                )
                if (showCloseAction) {
                    builder.addAction(NotificationCompat.Action(2131231324, context.getString(2132017745), closeIntent))
                }
            }
        }
        return builder.build()
    }

    /**
     * Changes only the published state to PAUSED, and only from PLAYING; no audio object is
     * touched.
     */
    fun pauseIfPlaying() {
        val current = mediaSession?.controller?.playbackState
        if (current != null && current.state == PlaybackStateCompat.STATE_PLAYING) {
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
        }
    }

    /**
     * In SESSION or BELRENIA mode the notification is detached and stays visible after leaving
     * the foreground. In idle mode it is removed.
     */
    fun cancelNotification() {
        Objects.toString(playbackMode)
        logEvent("notification_cancelled", null)
        // The session is deactivated and the foreground flag cleared first, so the check loop may
        // promote the service again later if shouldKeepForeground still holds.
        setSessionActive(false)
        sessionState.foreground = false
        if (playbackMode != ModeKey.NONE) {
            stopForeground(STOP_FOREGROUND_DETACH)
            return
        }
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    /**
     * PAUSED becomes PLAYING, and so does NONE when hasActiveContent is true; STOPPED, a missing
     * session and NONE without content stay as they are.
     */
    fun resumeIfPaused() {
        val current = mediaSession?.controller?.playbackState?.state
        val hasContent = hasActiveContent()
        if (current == PlaybackStateCompat.STATE_PAUSED || (current == PlaybackStateCompat.STATE_NONE && hasContent)) {
            updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
        }
    }

    /**
     * Stops the end sound by clearing its completion listener, stopping it if playing and
     * releasing its holder. The timer job is then cancelled and every timer field reset, and
     * nowPlaying is restored. timerState is STOPPED before updateMetadata runs, so the republished
     * metadata has no duration; the display shows "00:00:00".
     */
    fun cancelTimer() {
        Objects.toString(timerState)
        mediaPlayer?.let { holder ->
            (holder.extra as MediaPlayer?)?.setOnCompletionListener(null)
            if ((holder.extra as MediaPlayer?)?.isPlaying == true) {
                (holder.extra as MediaPlayer?)?.stop()
            }
            holder.releaseMediaPlayer()
        }
        mediaPlayer = null
        timerJob?.cancel()
        timerState = PlaybackState2.STOPPED
        timerRemainingMs = 0L
        timerDurationMs = 0L
        fadeOutPending = false
        sessionFadeActive = false
        fadeOutMs = 0L
        fadeStartMs = 0L
        pausedAtMs = 0L
        nowPlaying = nowPlayingDefault
        updateTimerDisplay(formatTime(0L))
        val title = mediaSession?.controller?.metadata
            ?.getText(MediaMetadataCompat.METADATA_KEY_TITLE)?.toString() ?: trackName
        updateMetadata(title, nowPlayingDefault)
        logEvent("timer_cancelled", null)
    }

    /**
     * Publishes a state to the media session, with actions chosen by playbackMode, and keeps the
     * noisy receiver, the playing-since stamp and the notification in step with it.
     */
    fun updatePlaybackState(state: Int) {
        val context = getLocalizedContext()
        val stateName = when (state) {
            PlaybackStateCompat.STATE_NONE -> "NONE"
            PlaybackStateCompat.STATE_STOPPED -> "STOPPED"
            PlaybackStateCompat.STATE_PAUSED -> "PAUSED"
            PlaybackStateCompat.STATE_PLAYING -> "PLAYING"
            else -> "UNKNOWN($state)"
        }
        Objects.toString(playbackMode)
        sessionState.playbackState = state
        logEvent("playback_state_changed", "state=$stateName")

        val customActions = ArrayList<PlaybackStateCompat.CustomAction>()
        // SESSION and BELRENIA modes expose only stop plus a restart custom action, so external
        // controllers cannot play or pause them.
        val actions = when (playbackMode) {
            // Idle mode gets the full transport set, so external controllers can play, pause,
            // toggle and stop.
            ModeKey.NONE -> PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PLAY_PAUSE

            ModeKey.SESSION -> {
                customActions.add(
                    PlaybackStateCompat.CustomAction.Builder(
                        "com.project.rbxproject.CUSTOM_ACTION_RESTART_SESSION",
                        context.getString(2132017744),
                        2131231266
                    ).build()
                )
                PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
            }

            ModeKey.BELRENIA -> {
                customActions.add(
                    PlaybackStateCompat.CustomAction.Builder(
                        "com.project.rbxproject.CUSTOM_ACTION_RESTART_BELRENIA",
                        context.getString(2132017744),
                        2131231266
                    ).build()
                )
                PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
            }
        }

        val durationMs = timerDurationMs
        var playbackSpeed = 1.0f
        val position: Long
        val updateTime: Long
        // With a timer the position is the elapsed time: a 600000 ms total with 150000 ms left
        // gives 450000, clamped to 0..total. Speed is 1 while RUNNING or RESUMED and 0 otherwise,
        // so controllers freeze the progress while paused. With no timer the position is -1,
        // PlaybackStateCompat's unknown-position value.
        if (durationMs > 0L && timerState != PlaybackState2.STOPPED) {
            // Timer countdown: elapsed = total - remaining
            position = (durationMs - timerRemainingMs).coerceIn(0L, durationMs)
            val currentTimerState = timerState
            if (currentTimerState != PlaybackState2.RUNNING && currentTimerState != PlaybackState2.RESUMED) {
                playbackSpeed = 0.0f
            }
            updateTime = SystemClock.elapsedRealtime()
        } else {
            updateTime = SystemClock.elapsedRealtime()
            position = -1L
        }

        mediaSession?.let { session ->
            val builder = PlaybackStateCompat.Builder()
                .setState(state, position, playbackSpeed, updateTime)
                .setActions(actions)
            for (customAction in customActions) {
                builder.addCustomAction(customAction)
            }
            session.setPlaybackState(builder.build())
        }

        val receiver = noisyAudioReceiver
        val registered = receiver.isRegistered
        // The receiver is registered only while PLAYING and before onDestroy marks it released;
        // the three-way choice avoids registering or unregistering twice.
        val shouldRegister = state == PlaybackStateCompat.STATE_PLAYING && !receiver.isReleased
        receiver.apply(
            if (shouldRegister && !registered) {
                ReceiverAction.REGISTER
            } else if (!shouldRegister && registered) {
                ReceiverAction.UNREGISTER
            } else {
                ReceiverAction.LEAVE_AS_IS
            }
        )

        val tracker = playbackStateTracker
        val now = SystemClock.elapsedRealtime()
        // playingSinceMs is stamped only on entry into PLAYING, so repeated PLAYING updates keep
        // the first stamp.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            val lastState = tracker.lastState
            if (lastState == null || lastState != PlaybackStateCompat.STATE_PLAYING) {
                tracker.playingSinceMs = now
            }
        }
        tracker.lastState = state

        // Outside the foreground the notification is not refreshed here.
        if (sessionState.foreground) {
            refreshNotification()
        }
    }

    /**
     * Builds the engine if needed, switches to idle mode and turns a STOPPED session into PLAYING
     * or PAUSED. Any isochronic generator is stopped, released, given -1 frequencies and dropped.
     * If the current binaural generator has exactly the same carrier and beat floats, as when 200
     * and 10 are passed twice, it is reused and the engine plays. Otherwise a new one is built at
     * the engine's sample rate, wired to report errors, started with start2 and set to the engine
     * volume; an ease-in is prepared in either branch when requested.
     */
    fun createBinaural(carrierHz: Float, beatHz: Float, startEasing: BeatChangeReason) {
        ensureNordezaManager()
        setPlaybackMode(ModeKey.NONE)
        recoverFromStoppedState()
        nordezaManager?.let { engine ->
            engine.reportEvent(BrainwaveEvent.BEAT_CREATED)
            engine.isochronicEngine?.stop3()
            engine.isochronicEngine?.release()
            engine.isochronicEngine?.let { isochronic ->
                isochronic.carrierHz = -1.0f
                isochronic.beatHz = -1.0f
            }
            engine.isochronicEngine = null
            if (engine.binauralEngine?.carrierHz == carrierHz && engine.binauralEngine?.beatHz == beatHz) {
                if (startEasing == BeatChangeReason.EASE_IN_FROM_SILENCE) {
                    engine.prepareEaseIn()
                }
                engine.play()
            } else {
                engine.binauralEngine?.release()
                engine.binauralEngine = null
                val binaural = Binaural(carrierHz, beatHz, engine.sampleRate)
                binaural.stateListener = { engine.handleGeneratorError(binaural) }
                engine.binauralEngine = binaural
                binaural.carrierHz = carrierHz
                binaural.beatHz = beatHz
                binaural.start2(); binaural.setStereoVolume(engine.volume)
                if (startEasing == BeatChangeReason.EASE_IN_FROM_SILENCE) {
                    engine.prepareEaseIn()
                }
            }
        }
        logEvent("binaural_created", "carrier=$carrierHz beat=$beatHz easing=$startEasing")
    }

    /**
     * Sends the same text to both view models; without a host nothing happens.
     */
    fun updateTimerDisplay(timeFormatted: String) {
        val host = uiHost
        if (host != null) {
            val activity = host as MainActivity
            activity.playerViewModel.timerText.value = timeFormatted
            activity.sessionViewModel.timerEvents.value = timeFormatted
        }
    }

    /**
     * Mirrors createBinaural with the roles swapped: any binaural generator is discarded, and a
     * matching isochronic generator is reused. A new one also needs the engine's buffer size and
     * is started with start3.
     */
    fun createIsochronic(carrierHz: Float, beatHz: Float, startEasing: BeatChangeReason) {
        ensureNordezaManager()
        setPlaybackMode(ModeKey.NONE)
        recoverFromStoppedState()
        nordezaManager?.let { engine ->
            engine.reportEvent(BrainwaveEvent.BEAT_CREATED)
            engine.binauralEngine?.stop2()
            engine.binauralEngine?.release()
            engine.binauralEngine?.let { binaural ->
                binaural.carrierHz = -1.0f
                binaural.beatHz = -1.0f
            }
            engine.binauralEngine = null
            if (engine.isochronicEngine?.carrierHz == carrierHz && engine.isochronicEngine?.beatHz == beatHz) {
                if (startEasing == BeatChangeReason.EASE_IN_FROM_SILENCE) {
                    engine.prepareEaseIn()
                }
                engine.play()
            } else {
                engine.isochronicEngine?.stop3()
                engine.isochronicEngine?.release()
                engine.isochronicEngine = null
                val isochronic = IsochronicGenerator(carrierHz, beatHz, engine.sampleRate, engine.bufferSize)
                isochronic.stateListener = { engine.handleGeneratorError(isochronic) }
                engine.isochronicEngine = isochronic
                isochronic.carrierHz = carrierHz
                isochronic.beatHz = beatHz
                isochronic.start3(); isochronic.setVolume(engine.volume)
                if (startEasing == BeatChangeReason.EASE_IN_FROM_SILENCE) {
                    engine.prepareEaseIn()
                }
            }
        }
        logEvent("isochronic_created", "carrier=$carrierHz beat=$beatHz easing=$startEasing")
    }

    /**
     * Builds the engine once, with the current type and the output rate and buffer, and routes its
     * playback changes to syncPlaybackState so the media session follows the engine.
     */
    fun ensureNordezaManager() {
        if (nordezaManager == null) {
            val engine = BeatEngine(outputSampleRate, outputBufferSize)
            engine.beatType = nordezaType
            engine.onPlaybackChanged = { syncPlaybackState() }
            nordezaManager = engine
            sessionState.activeAudioManagers.add("NordezaManager")
            logEvent("nordeza_manager_initialized", null)
        }
    }

    suspend fun fadeOutAmbient(durationMs: Long) {
        ambientSoundsManager.waitForFadeOut(durationMs)
        logEvent("ambient_fade_out_started", "duration=$durationMs")
    }

    /**
     * One-line summary used in logs and in the phantom-promotion report; beatSet means trackName
     * is not blank, and audio means either generator exists.
     */
    fun describeState(): String {
        val sessionPlaybackState = mediaSession?.controller?.playbackState?.state
        val restartMode = when (playbackMode) {
            ModeKey.NONE -> "None"
            ModeKey.SESSION -> "Session"
            ModeKey.BELRENIA -> "Belrenia"
        }
        val engine = nordezaManager
        val hasAudio = engine?.binauralEngine != null || engine?.isochronicEngine != null
        val ambientCount = ambientSoundsManager.getPlayingSounds().size
        val currentTimerState = timerState
        val sessionActive = mediaSession?.isActive == true
        val belreniaActive = isBelreniaActive
        val beatSet = !trackName.isNullOrBlank()
        val startCount = sessionState.startCount
        return "audio=$hasAudio ambients=$ambientCount timer=$currentTimerState session=$sessionActive/$sessionPlaybackState belrenia=" +
            "$belreniaActive restartMode=$restartMode beatSet=$beatSet startCount=$startCount"
    }

    /**
     * Sums each beat's full time; beats of 300 and 600 s give 900000 ms. With no session player
     * the result is 0.
     */
    fun getSessionDurationMs(): Long {
        var totalMs = 0L
        sessionPlayer?.let { player ->
            for (beat in player.beats) {
                totalMs += beat.fullTimeSeconds * 1000L
            }
        }
        return totalMs
    }

    /**
     * Moves to idle mode and promotes to the foreground again, then asks the UI through a local
     * broadcast to restart the breathing sequence.
     */
    fun handleRestartBelrenia() {
        SystemClock.elapsedRealtime()
        logEvent("notification_restart_belrenia", "user tapped restart")
        rebuildNotificationForBelreniaRestart("handleRestartBelrenia")
        val intent = Intent("ACTION_PLAY_PAUSE")
        intent.putExtra("action", "restartBelreniaBroadcast")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Both notification channels are created before super.onCreate. The media session is then
     * created, given its callback, activated and published as STATE_NONE. Last, a loop on
     * serviceScope wakes every 5 s and calls ensureForegroundState while the service is not in the
     * foreground or a recovery is pending; that call still returns early when shouldKeepForeground
     * is false.
     */
    override fun onCreate() {
        SystemClock.elapsedRealtime()
        val context = getLocalizedContext()
        val channel = NotificationChannel(
            "MEDIA_PLAYBACK_CHANNEL_ID",
            context.getString(2132017747),
            NotificationManager.IMPORTANCE_LOW
        )
        channel.description = context.getString(2132017746)
        channel.enableVibration(false)
        channel.setSound(null, null)
        channel.enableLights(false)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager?.createNotificationChannel(channel)

        // Silent channel used only to satisfy a foreground start before immediately dismissing
        val silentChannel = NotificationChannel(
            "MEDIA_PLAYBACK_SILENT_CHANNEL_ID",
            context.getString(2132017749),
            NotificationManager.IMPORTANCE_MIN
        )
        silentChannel.description = context.getString(2132017748)
        silentChannel.enableVibration(false)
        silentChannel.setSound(null, null)
        silentChannel.enableLights(false)
        silentChannel.setShowBadge(false)
        silentChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
        notificationManager?.createNotificationChannel(silentChannel)
        super.onCreate()

        val session = MediaSessionCompat(this, "MusicService")
        session.setCallback(mediaSessionCallback)
        session.isActive = true
        mediaSession = session
        updatePlaybackState(PlaybackStateCompat.STATE_NONE)

        foregroundCheckJob?.cancel()
        foregroundCheckJob = serviceScope.launch {
            while (true) {
                delay(5000L)
                foregroundCheckCount++
                if (!sessionState.foreground || foregroundRecoveryPending) {
                    ensureForegroundState(this@MusicService)
                }
            }
        }
        logEvent("foreground_check_loop_started", null)
        logEvent("created", null)
    }

    override fun onDestroy() {
        SystemClock.elapsedRealtime()
        Objects.toString(playbackMode)
        logEvent("onDestroy", null)
        // Bound clients lose their reference to this instance before anything is released.
        binder.service = null
        val receiver = noisyAudioReceiver
        // Marking the receiver released first means no later updatePlaybackState(PLAYING) can
        // register it again.
        receiver.isReleased = true
        receiver.apply(if (receiver.isRegistered) ReceiverAction.UNREGISTER else ReceiverAction.LEAVE_AS_IS)
        // The check loop is cancelled before teardown, so it cannot promote the service while
        // resources are being released.
        foregroundCheckJob?.cancel()
        releaseAllResources("onDestroy")
        mediaPlayer?.releaseMediaPlayer()
        mediaPlayer = null
        // The foreground removal is wrapped in a Throwable catch, so a failure there still lets
        // the session release and scope cancellation run.
        try {
            Objects.toString(playbackMode)
            stopForeground(STOP_FOREGROUND_REMOVE)
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
            sessionState.foreground = false
        } catch (e: Throwable) {
            Log.e("RESTART_DEBUG", "[MusicService.onDestroy] foreground_safety_net failed: ${e.message}")
        }
        mediaSession?.release()
        // Cancelling serviceJob ends the timer job and any other work still running on
        // serviceScope.
        serviceJob.cancel()
        super.onDestroy()
    }

    /**
     * Every path returns START_NOT_STICKY. A start counts as spurious when the service is not in
     * the foreground, the intent has no pauseOrPlay extra, is not a restart action and nothing
     * needs the foreground; a null intent always takes that cleanup path.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val state = sessionState
        state.startCount++
        val action = intent?.action ?: "null"
        intent?.extras?.keySet()?.joinToString(",") { key -> "$key=${intent.extras?.get(key)}" }
        SystemClock.elapsedRealtime()
        logEvent("start_command", "action=$action startId=$startId")

        val hasPauseOrPlay = intent != null && intent.hasExtra("pauseOrPlay")
        val isRestartAction = intent?.action == ACTION_RESTART_SESSION || intent?.action == ACTION_RESTART_BELRENIA
        val isSpuriousRestart = !state.foreground && !hasPauseOrPlay && !isRestartAction && !shouldKeepForeground()

        if (intent != null && !isSpuriousRestart) {
            // Restart actions are handled and return at once, without the foreground bookkeeping
            // below.
            if (intent.action == ACTION_RESTART_SESSION) {
                handleRestartSession()
                return START_NOT_STICKY
            }
            if (intent.action == ACTION_RESTART_BELRENIA) {
                handleRestartBelrenia()
                return START_NOT_STICKY
            }
            // Media button intents go to the media session's callback through MediaButtonReceiver,
            // then fall through to the foreground checks.
            if (Intent.ACTION_MEDIA_BUTTON == intent.action) {
                val keyEvent = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
                if (keyEvent == null || keyEvent.action != KeyEvent.ACTION_UP) {
                    mediaButtonTiming.lastDownAtMs = SystemClock.elapsedRealtime()
                }
                MediaButtonReceiver.handleIntent(mediaSession, intent)
                logEvent("media_button_handled", null)
            }

            val wasForeground = state.foreground
            // An intent without pauseOrPlay does nothing more while the service is already in the
            // foreground.
            if (wasForeground && !hasPauseOrPlay) {
                return START_NOT_STICKY
            }
            if (wasForeground) {
                logEvent("start_command_after_watchdog_promotion", null)
            }
            state.foreground = true
            foregroundRecoveryPending = false
            state.lastStartReason = action
            // Missing extras yield null for both, which leaves the notification without a title or
            // text.
            nowPlaying = intent.getStringExtra("whatIsPlaying")
            trackName = intent.getStringExtra("name")
            val pauseOrPlay = intent.getStringExtra("pauseOrPlay")
            // On a fresh promotion pauseOrPlay sets PLAYING or PAUSED directly. When already in
            // the foreground, only a play request on a NONE state with active content changes
            // anything.
            if (!wasForeground) {
                if (pauseOrPlay == ACTION_PLAY) {
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                } else if (pauseOrPlay == ACTION_PAUSE) {
                    updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                }
            } else {
                val isPlay = pauseOrPlay == ACTION_PLAY
                val currentState = mediaSession?.controller?.playbackState?.state
                val hasContent = hasActiveContent()
                if (isPlay && currentState == PlaybackStateCompat.STATE_NONE && hasContent) {
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                }
            }

            val playbackState = mediaSession?.controller?.playbackState
                ?: PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0L, 1.0f)
                    .build()
            val notification = buildNotification(playbackState)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ServiceCompatApi29.start(this, NOTIFICATION_ID, notification)
                } else {
                    startForeground(NOTIFICATION_ID, notification)
                }
            } catch (e: IllegalStateException) {
                // Only ForegroundServiceStartNotAllowedException on Android 12 and later is
                // absorbed; any other IllegalStateException is rethrown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || e !is ForegroundServiceStartNotAllowedException) {
                    throw e
                }
                // The flag is cleared so the check loop keeps trying to promote; the snapshot
                // records lifecycle, importance, screen and lock state, or the name of the error
                // that prevented collecting them.
                state.foreground = false
                val message = e.message
                val snapshot = try {
                    val processInfo = ActivityManager.RunningAppProcessInfo()
                    ActivityManager.getMyMemoryState(processInfo)
                    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                    val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    val appLifecycle = ProcessLifecycleOwner.get().lifecycle.currentState
                    "appLifecycle=$appLifecycle importance=${processInfo.importance} screenOn=${powerManager.isInteractive}" +
                        " keyguardLocked=${keyguardManager.isKeyguardLocked}"
                } catch (snapshotError: Exception) {
                    "snapshot_unavailable=" + snapshotError.javaClass.simpleName
                }
                logEvent("foreground_start_refused", "error=$message $snapshot")
                FirebaseCrashlytics.getInstance().recordException(e)
                return START_NOT_STICKY
            }
            setSessionActive(true)
            logEvent("foreground_started", "beatSet=${!trackName.isNullOrEmpty()} playing=$nowPlaying")
            return START_NOT_STICKY
        }

        shouldKeepForeground()
        logEvent("spurious_restart_blocked", "action=$action")
        try {
            // The service promotes with a minimal silent notification, leaves the foreground at
            // once and cancels the notification, then stops.
            val silentNotification = NotificationCompat.Builder(this, "MEDIA_PLAYBACK_SILENT_CHANNEL_ID")
                .setSmallIcon(2131231154)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setSilent(true)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .build()
            SystemClock.elapsedRealtime()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompatApi29.start(this, NOTIFICATION_ID, silentNotification)
            } else {
                startForeground(NOTIFICATION_ID, silentNotification)
            }
            stopForeground(STOP_FOREGROUND_REMOVE)
            NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
            SystemClock.elapsedRealtime()
            SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            Log.e("RESTART_DEBUG", "[MusicService.onStartCommand] spurious-restart cleanup failed: ${e.message}")
        }
        // stopSelf(startId) stops the service only if no newer start has arrived since this one.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    /**
     * The check loop is cancelled before release so it cannot promote again, then every resource
     * is released, the notification removed and the service stopped.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        logEvent("onTaskRemoved", "user swiped app away")
        foregroundCheckJob?.cancel()
        releaseAllResources("onTaskRemoved")
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    /**
     * While a combo restart is pending, the tap restarts belrenia instead of the session.
     */
    fun handleRestartSession() {
        logEvent("notification_restart_session", "user tapped restart")
        if (comboRestartPending) {
            rebuildNotificationForBelreniaRestart("handleRestartSession_combo")
            val belreniaIntent = Intent("ACTION_PLAY_PAUSE")
            belreniaIntent.putExtra("action", "restartBelreniaBroadcast")
            LocalBroadcastManager.getInstance(this).sendBroadcast(belreniaIntent)
            return
        }
        // The normal path restarts the player, which also switches to idle mode, publishes PLAYING
        // and promotes again with a fresh notification. A failed promotion is logged and reported,
        // not thrown, and the UI restart broadcast is sent either way.
        restartSession()
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
        val currentState = mediaSession?.controller?.playbackState
            ?: PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0L, 1.0f)
                .build()
        val notification = buildNotification(currentState)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompatApi29.start(this, NOTIFICATION_ID, notification)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
            sessionState.foreground = true
            foregroundRecoveryPending = false
            setSessionActive(true)
            logEvent("foreground_re_promoted_after_restart", null)
        } catch (e: Exception) {
            Log.e("RESTART_DEBUG", "[MusicService.handleRestartSession] startForeground failed: ${e.message}")
            logEvent("foreground_re_promote_failed", "error=${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        val restartBroadcast = Intent("ACTION_PLAY_PAUSE")
        restartBroadcast.putExtra("action", "restartSessionBroadcast")
        LocalBroadcastManager.getInstance(this).sendBroadcast(restartBroadcast)
    }

    /**
     * True when any nordeza engine or ambient sound exists. Failing that, it is true when a
     * session generator is playing or belrenia is active.
     */
    fun hasActiveContent(): Boolean {
        val engine = nordezaManager
        if (engine?.binauralEngine == null && engine?.isochronicEngine == null &&
            ambientSoundsManager.getPlayingSounds().isEmpty()
        ) {
            val player = sessionPlayer
            if (player != null) {
                val binaural = player.primaryFader
                if (binaural != null && binaural.running) {
                    return true
                }
                val isochronic = player.secondaryFader
                if (isochronic != null && isochronic.running) {
                    return true
                }
            }
            if (!isBelreniaActive) {
                return false
            }
        }
        return true
    }

    /**
     * Writes one line to DiagnosticLog and as a Crashlytics breadcrumb; uptime is wall-clock time
     * since sessionState.createdAtMs, so an event 1500 ms after creation reads "uptime=1500ms". A
     * Crashlytics exception is swallowed.
     */
    fun logEvent(event: String, debugLine: String?) {
        val now = System.currentTimeMillis()
        val state = sessionState
        val line = "MusicService[$event] uptime=${now - state.createdAtMs}ms ${debugLine ?: ""} state=$state"
        DiagnosticLog.log(line)
        try {
            FirebaseCrashlytics.getInstance().log(line)
        } catch (e: Exception) {
        }
    }

    /**
     * True when any of these holds: a generator exists or an ambient sound plays, a timer is not
     * STOPPED, the active session is PLAYING or PAUSED, a breathing sequence is active, or the
     * mode is not NONE. With everything idle but the mode SESSION, the result is still true.
     */
    fun shouldKeepForeground(): Boolean {
        val engine = nordezaManager
        val hasAudio = !(engine?.binauralEngine == null && engine?.isochronicEngine == null &&
            ambientSoundsManager.getPlayingSounds().isEmpty())
        val timerActive = timerState != PlaybackState2.STOPPED
        val session = mediaSession
        val sessionPlayingOrPaused = if (session != null && session.isActive) {
            val current = mediaSession?.controller?.playbackState?.state
            current == PlaybackStateCompat.STATE_PLAYING || current == PlaybackStateCompat.STATE_PAUSED
        } else {
            false
        }
        val isIdleMode = playbackMode == ModeKey.NONE
        return hasAudio || timerActive || sessionPlayingOrPaused || isBelreniaActive || !isIdleMode
    }

    /**
     * Cancels popularity tracking, then pauses only players with playWhenReady set and marks them
     * fadeActive so resumeAllAmbients restarts exactly those. A non-empty state map is then set to
     * PAUSED with every entry flagged as not playing.
     */
    fun pauseAllAmbients() {
        val manager = ambientSoundsManager
        val stateHolder = manager.stateHolder
        stateHolder.getVolumes().size
        manager.repository.cancelPopularityTracking()
        for (ambientPlayer in manager.players.values) {
            if (ambientPlayer.exoPlayer.playWhenReady) {
                ambientPlayer.pause()
                ambientPlayer.fadeActive = true
            }
        }
        val sounds = stateHolder.volumes
        if (sounds.value.isNotEmpty()) {
            stateHolder.playerState.value = TransportState.PAUSED
            sounds.update { current -> current.mapValues { (_, sound) -> sound.copy(isPlaying = false) } }
        }
        logEvent("ambient_pause_all", null)
    }

    suspend fun pauseAmbientFadeOut() {
        val manager = ambientSoundsManager
        manager.stopPlayback()
        logEvent("ambient_fade_out_paused", null)
    }

    /**
     * The stop flag is set before cancelAndJoin, which suspends until the fade coroutine has
     * finished.
     */
    suspend fun pauseNordezaFadeOut() {
        nordezaManager?.let { engine ->
            engine.fadeStopRequested.set(true)
            engine.fadeJob?.cancelAndJoin()
        }
        logEvent("nordeza_fade_out_paused", null)
    }

    suspend fun pauseBelreniaFadeOut() {
        belreniaPlayer?.let { player ->
            player.startVoiceSession()
        }
        logEvent("belrenia_fade_out_paused", null)
    }

    /**
     * Sets the cancel flag and waits for fadeInJob, the job fadeOutSession stores its fade in, to
     * finish.
     */
    suspend fun pauseSessionFadeOut() {
        sessionPlayer?.let { player ->
            player.cancelled.set(true)
            player.fadeInJob?.cancelAndJoin()
        }
        logEvent("session_fade_out_paused", null)
    }

    /**
     * Acts only on RUNNING; a RESUMED timer is left alone. The elapsed time since timerResumedAtMs
     * comes off the remaining time: 300000 ms left, resumed at 10000 and paused at 70000 gives
     * 240000, and it never goes below 0. syncPlaybackState then publishes speed 0, freezing
     * controller progress.
     */
    fun pauseTimer() {
        if (timerState == PlaybackState2.RUNNING) {
            timerState = PlaybackState2.PAUSED
            timerJob?.cancel()
            val now = SystemClock.elapsedRealtime()
            var remainingMs = timerRemainingMs
            val lastTickMs = timerResumedAtMs
            if (lastTickMs > 0L) {
                remainingMs -= now - lastTickMs
                if (remainingMs < 0L) {
                    remainingMs = 0L
                }
            }
            timerRemainingMs = remainingMs
            if (lastTickMs > 0L) {
                timerResumedAtMs = now
            }
            logEvent("timer_paused", "remaining=${remainingMs}ms")
            val host = uiHost
            if (host != null) {
                (host as MainActivity).playerViewModel.timerPaused.value = true
            }
            syncPlaybackState()
        }
    }

    /**
     * Switches to idle mode and publishes PLAYING before building the notification, so the new
     * notification shows the pause-style toggle. It is then posted through a foreground start; a
     * failure is logged and reported, not thrown, and the foreground flag is left unchanged.
     */
    fun rebuildNotificationForBelreniaRestart(callerLabel: String) {
        SystemClock.elapsedRealtime()
        Objects.toString(playbackMode)
        setPlaybackMode(ModeKey.NONE)
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
        val currentState = mediaSession?.controller?.playbackState
            ?: PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0L, 1.0f)
                .build()
        val notification = buildNotification(currentState)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompatApi29.start(this, NOTIFICATION_ID, notification)
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
            sessionState.foreground = true
            foregroundRecoveryPending = false
            setSessionActive(true)
            logEvent("foreground_re_promoted_after_belrenia_restart", "caller=$callerLabel")
        } catch (e: Exception) {
            Log.e(
                "RESTART_DEBUG",
                "[MusicService.rebuildNotificationForBelreniaRestart] caller=$callerLabel startForeground failed: ${e.message}"
            )
            logEvent("foreground_re_promote_failed", "caller=$callerLabel error=${e.message}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
