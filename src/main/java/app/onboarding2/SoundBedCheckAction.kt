package app.onboarding2

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.devices.describeOutputDevices
import app.home.model.AudioMode
import app.home.model.ListenCheckReport
import app.home.model.MediaVolumeReading
import app.home.model.NoSessionAction
import app.home.model.SoundDeviceCheck
import app.prefs.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One pass reads audio state off the main thread, updates the bed's device check, sends the
 * one-time listen check, then acts on the session's foreground result.
 */
class SoundBedCheckAction(val context: Context) {

    suspend fun run() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

        // Read before the IO switch: volume and route are gathered only if a start was requested
        // at this moment.
        val z1 = OnboardingSoundBed.session?.playState == AudioMode.START_REQUESTED

        val iconState = withContext(Dispatchers.IO) {
            val musicActive = runCatching { audioManager?.isMusicActive == true }.getOrDefault(false)
            // Any mode above normal, ringtone included, counts as communication; a missing service
            // or a failed read gives false.
            val commMode = runCatching { (audioManager?.mode ?: 0) > 0 }.getOrDefault(false)

            var mediaVolume: MediaVolumeReading? = null
            var outputRoute: String? = null

            if (z1) {
                mediaVolume = runCatching { OnboardingSoundBed.volumeSource?.readVolume() }.getOrNull()
                outputRoute = audioManager?.let { am ->
                    runCatching {
                        describeOutputDevices(
                            am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }
                        )
                    }.getOrNull()
                }
            }

            IconState(musicActive, commMode, mediaVolume, outputRoute)
        }

        // The session is read again; if it was cleared during the IO work, nothing is updated.
        val currentSession = OnboardingSoundBed.session ?: return

        // Music activity counts as other music only while the bed is not paused.
        val otherMusicPlaying = iconState.isMusicActive && !OnboardingSoundBed.paused

        val deviceCheck = SoundDeviceCheck(
            iconState.mediaVolume,
            otherMusicPlaying || iconState.isInCommunicationMode,
            iconState.outputRoute
        )

        OnboardingSoundBed.bedSource?.check = deviceCheck
        OnboardingSoundBed.recordMediaVolume(iconState.mediaVolume)

        val foreground = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        val listenCheckDue = foreground && currentSession.playState == AudioMode.START_REQUESTED
        if (listenCheckDue) {
            val arm = OnboardingSoundBed.listenCheckArm
            if (arm != null) {
                // The arm is consumed before reporting, so each arm is sent at most once, and is
                // lost if analytics is null or tracking fails.
                OnboardingSoundBed.listenCheckArm = null
                val analytics = OnboardingSoundBed.analytics
                if (analytics != null) {
                    // The preference write and the tracking fail independently of each other.
                    runCatching {
                        val manager = Preferences.manager
                        if (manager != null) {
                            val editor = manager.sharedPreferences.edit()
                            editor.putBoolean("OB_SOUND_LISTEN_CHECK_SENT", true)
                            editor.apply()
                        }
                    }.onFailure {
                        o9.c_2.a.w(it, "[OnboardingSoundBed] listen check not recorded as sent")
                    }
                    runCatching {
                        val properties = ListenCheckReport.properties(arm, deviceCheck)
                        analytics.track("ob_sound_listen_check", properties)
                        if (ListenCheckReport.couldHear(arm, deviceCheck)) {
                            analytics.track("ob_sound_could_hear", emptyMap())
                        }
                        if (ListenCheckReport.couldHear(arm, deviceCheck)) {
                            val volume = deviceCheck.mediaVolume
                            if (volume != null) {
                                val percent = volume.percent()
                                // A null volume or percent skips this event; 50 counts and 49 does
                                // not.
                                if (percent != null && percent >= 50) {
                                    analytics.track("ob_sound_could_hear_50pct", emptyMap())
                                }
                            }
                        }
                    }.onFailure {
                        o9.c_2.a.w(it, "[OnboardingSoundBed] ob_sound_listen_check not reported")
                    }
                }
            }
        }

        val result = runCatching {
            currentSession.onForegroundCheck(
                foreground,
                otherMusicPlaying,
                SystemClock.elapsedRealtime(),
                iconState.isInCommunicationMode
            )
        }.getOrElse {
            o9.c_2.a.w(it, "[OnboardingSoundBed] foreground check failed")
            NoSessionAction
        }

        // A pending shutdown is taken only on a pass where the listen check was due, and then
        // handleEvent is skipped.
        if (OnboardingSoundBed.shutdownPending && listenCheckDue) {
            OnboardingSoundBed.shutdown()
            return
        }

        // Failures are reported with the result in the message, not thrown.
        runCatching { OnboardingSoundBed.handleEvent(result, context) }
            .onFailure { OnboardingSoundBed.reportFailure("executing $result", it) }
    }
}
