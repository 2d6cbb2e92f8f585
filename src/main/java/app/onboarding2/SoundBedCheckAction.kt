/*
 * Samples the device's audio state and advances the onboarding sound-bed session by one step.
 * Music activity, audio mode and, when the session is START_REQUESTED, media volume and output
 * route are read on the IO dispatcher. These readings are combined into an
 * OnboardingSoundDeviceCheck that is published through OnboardingSoundBed. While the app is at
 * least STARTED and the session is still START_REQUESTED, a one-shot listen check is reported. The
 * session is then advanced and its result goes to handleEvent, unless a pending stop resets the
 * sound bed first.
 */
package app.onboarding2

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.copy.OnboardingRemoteState
import app.core.AudioRouteType
import app.home.model.AudioMode
import app.home.model.SoundCheckAnalytics
import app.home.model.MediaVolumeReading
import app.home.model.OnboardingSoundDeviceCheck
import app.home.model.SessionResults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class SoundBedCheckAction(val context: Context) {

    suspend fun run() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

        // Captured before the IO switch, so volume and route reads follow the play state at call
        // time, even if it changes before the later listen-check test.
        val z1 = OnboardingSoundBed.session?.playState == AudioMode.START_REQUESTED

        val iconState = withContext(Dispatchers.IO) {
            // Each probe is wrapped in runCatching, so a missing AudioManager or a thrown
            // exception yields false or null instead of failing the run.
            val musicActive = runCatching { audioManager?.isMusicActive == true }.getOrDefault(false)
            // Any mode above MODE_NORMAL (0), such as ringtone or in-call, counts as communication
            // mode.
            val commMode = runCatching { (audioManager?.mode ?: 0) > 0 }.getOrDefault(false)

            var mediaVolume: MediaVolumeReading? = null
            var outputRoute: String? = null

            if (z1) {
                mediaVolume = runCatching { OnboardingSoundBed.volumeSource?.readVolume() }.getOrNull()
                outputRoute = audioManager?.let { am ->
                    runCatching {
                        AudioRouteType.resolveRouteName(
                            am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }
                        )
                    }.getOrNull()
                }
            }

            IconState(musicActive, commMode, mediaVolume, outputRoute)
        }

        // Re-read after the IO work; if the session has been cleared in the meantime, nothing is
        // published, reported or advanced.
        val currentSession = OnboardingSoundBed.session ?: return

        // isMusicActive is ignored while OnboardingSoundBed.paused is true.
        val otherMusicPlaying = iconState.isMusicActive && !OnboardingSoundBed.paused

        val deviceCheck = OnboardingSoundDeviceCheck(
            iconState.mediaVolume,
            otherMusicPlaying || iconState.isInCommunicationMode,
            iconState.outputRoute
        )

        // Overwritten on every run, so pending holds only the latest check.
        OnboardingSoundBed.bedSource?.pending = deviceCheck
        iconState.mediaVolume?.let { OnboardingSoundBed.onMediaVolumeRead(it) }

        val foreground = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        val listenCheckDue = foreground && currentSession.playState == AudioMode.START_REQUESTED
        if (listenCheckDue) {
            // Clearing the arm before reporting makes the listen check one-shot: later runs find
            // null and skip it, even if the reporting below fails.
            val arm = OnboardingSoundBed.listenCheckArm
            if (arm != null) {
                OnboardingSoundBed.listenCheckArm = null
                val analytics = OnboardingSoundBed.analytics
                if (analytics != null) {
                    // The sent flag and the events sit in separate runCatching blocks, so a
                    // failure in one does not stop the other.
                    runCatching {
                        val manager = OnboardingRemoteState.cachedRemoteConfig
                        if (manager != null) {
                            val editor = manager.sharedPreferences.edit()
                            editor.putBoolean("OB_SOUND_LISTEN_CHECK_SENT", true)
                            editor.apply()
                        }
                    }.onFailure {
                        Timber.w(it, "[OnboardingSoundBed] listen check not recorded as sent")
                    }
                    runCatching {
                        val properties = SoundCheckAnalytics.toEventMap(arm, deviceCheck)
                        analytics.track("ob_sound_listen_check", properties)
                        if (SoundCheckAnalytics.isHeardForArm(arm, deviceCheck)) {
                            analytics.track("ob_sound_could_hear", emptyMap())
                        }
                        if (SoundCheckAnalytics.isHeardForArm(arm, deviceCheck)) {
                            val volume = deviceCheck.mediaVolume
                            if (volume != null) {
                                val percent = volume.volumePercent()
                                // For a heard arm, a reading of 60 percent sends both could_hear
                                // and could_hear_50pct, while 40 percent or a null percent sends
                                // only could_hear.
                                if (percent != null && percent >= 50) {
                                    analytics.track("ob_sound_could_hear_50pct", emptyMap())
                                }
                            }
                        }
                    }.onFailure {
                        Timber.w(it, "[OnboardingSoundBed] ob_sound_listen_check not reported")
                    }
                }
            }
        }

        // If advance throws, the failure is logged and the SessionResults object becomes the
        // result, so handleEvent still runs.
        val result = runCatching {
            currentSession.advance(
                foreground,
                otherMusicPlaying,
                SystemClock.elapsedRealtime(),
                iconState.isInCommunicationMode
            )
        }.getOrElse {
            Timber.w(it, "[OnboardingSoundBed] foreground check failed")
            SessionResults
        }

        // A stop requested while the listen check was due resets the sound bed, and the advanced
        // result is never handled.
        if (OnboardingSoundBed.stopPending && listenCheckDue) {
            OnboardingSoundBed.reset()
            return
        }

        // handleEvent failures go to handleFailure with the result in the message, so run does not
        // throw at this step.
        runCatching { OnboardingSoundBed.handleEvent(result, context) }
            .onFailure { OnboardingSoundBed.handleFailure("executing $result", it) }
    }
}
