/*
 * Counts down the service's timer about once per second for as long as it stays RUNNING. Each tick
 * writes the shrinking remaining time, the breathing-step position and the display text back into
 * the service. Elapsed time is measured against timerResumedAtMs on the realtime clock, so a late
 * wakeup still subtracts its true length. A fade-out is requested from the activity once, when the
 * remaining time first drops to the fade length. When time runs out with the timer still RUNNING,
 * it resets the timer fields, restores the title, optionally plays an end sound, updates the
 * activity's session state and stops the session player.
 */
package app.audio3

import android.media.MediaPlayer
import android.os.SystemClock
import androidx.lifecycle.lifecycleScope
import app.audio2.VolumeConverter
import app.consent.TaggedHolder
import app.core.ValueFormatter
import app.sound.model.FadeOutSoundDataObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.audio.MusicService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import playback.ModeKey

class FadeOutTimerTick(private val service: MusicService) {
    suspend fun run() {
        // A timer that is paused or already at zero skips the loop. One that is at zero and
        // RUNNING goes straight to the finish block below.
        if (service.timerRemainingMs > 0 && service.timerState == PlaybackState2.RUNNING) {
            delay(1000)
            while (true) {
                val now = SystemClock.elapsedRealtime()
                val delta = now - service.timerResumedAtMs
                // Stamping now, before the next delay, means each tick subtracts only the time
                // since the previous tick.
                service.timerResumedAtMs = now
                val timeLeft = service.timerRemainingMs
                val fadeOutMs = service.fadeOutMs
                // fadeOutPending makes the request one-shot: with a 30000 ms fade and ticks at
                // 31000 then 30000 ms left, only the 30000 tick starts it.
                val fadeStarted = service.fadeOutPending
                // Floored at 0 so that a long stall cannot leave a negative remainder.
                val remaining = (timeLeft - delta).coerceAtLeast(0L)
                // The fade-out starts once the remaining time reaches the fade length
                val startFadeOut = !fadeStarted && fadeOutMs > 0L && remaining <= fadeOutMs
                service.timerRemainingMs = remaining
                val formatted = MusicService.formatTime(remaining)
                if (service.isBelreniaActive) {
                    val sequence = service.belreniaSequence
                    val idx = service.belreniaStepIndex
                    val stepRemaining = service.belreniaStepRemainingMs
                    // Advances the breathing sequence by the elapsed time, wrapping back to the first step
                    val step = if (sequence.isEmpty()) {
                        SequenceFinished
                    } else {
                        // A step ends when the elapsed time uses up its remainder. Any overshoot
                        // below zero is dropped, and the next step starts with its full duration.
                        val left = stepRemaining - delta
                        if (left > 0L) {
                            // Whole seconds are truncated: 4700 ms left reports 4.
                            Ticked(BelreniaSequencePosition(idx, left), (left / 1000L).toInt())
                        } else {
                            var next = idx + 1
                            if (next >= sequence.size) {
                                next = 0
                            }
                            val nextStep = sequence[next]
                            Transitioned(BelreniaSequencePosition(next, nextStep.durationInSeconds * 1000L), nextStep)
                        }
                    }
                    when (step) {
                        is Transitioned -> {
                            val position = step.position
                            service.belreniaStepIndex = position.actionIndex
                            // Only a transition tells the service about a new action; a plain tick
                            // just updates the position.
                            service.notifyBelreniaAction(step.newAction)
                            service.belreniaStepRemainingMs = position.actionRemainingMs
                        }
                        is Ticked -> {
                            val position = step.position
                            service.belreniaStepIndex = position.actionIndex
                            service.belreniaStepRemainingMs = position.actionRemainingMs
                            val host = service.uiHost
                            if (host != null) {
                                val activity = host as MainActivity
                                val secondsLeft = step.wholeSecondsRemaining
                                // The activity receives the truncated seconds times 1000, not the
                                // exact remainder.
                                activity.breathStepRemainingMs = secondsLeft * 1000L
                                activity.sessionViewModel.isTimerRunning.postValue(secondsLeft)
                                // A countdown cue is launched on every tick while 1 to 10 whole
                                // seconds remain in the step.
                                if (secondsLeft in 1..10) {
                                    activity.lifecycleScope.launch {
                                        activity.playCountdownCue(secondsLeft)
                                    }
                                }
                            }
                        }
                        // An empty sequence ends the breathing session.
                        SequenceFinished -> service.stopBelrenia()
                    }
                }
                if (startFadeOut) {
                    service.fadeOutPending = true
                    val host = service.uiHost
                    if (host != null) {
                        (host as MainActivity).startTimerFadeOut(service.fadeOutMs)
                    }
                }
                // Shows the value computed above, so the final tick displays zero before the loop
                // exits.
                service.updateTimerDisplay(formatted)
                // Leaves the loop when time runs out, or when timerState is changed elsewhere, for
                // example by a pause.
                if (service.timerRemainingMs <= 0L || service.timerState != PlaybackState2.RUNNING) {
                    break
                }
                delay(1000)
            }
        }
        // The finish steps run only for a natural end; a timer that was stopped or paused
        // elsewhere keeps its fields.
        if (service.timerRemainingMs <= 0L && service.timerState == PlaybackState2.RUNNING) {
            service.timerState = PlaybackState2.STOPPED
            service.timerRemainingMs = 0L
            service.timerDurationMs = 0L
            service.fadeOutPending = false
            service.sessionFadeActive = false
            service.fadeOutMs = 0L
            service.nowPlaying = service.nowPlayingDefault
            service.updateTimerDisplay(MusicService.formatTime(0L))
            val mctx = service.mediaSession?.controller
            // The title comes from the media session's metadata title key when present, and
            // otherwise from trackName.
            val baseTitle = if (mctx == null) {
                service.trackName
            } else {
                val metadata = mctx.metadata
                if (metadata == null) {
                    service.trackName
                } else {
                    metadata.getString("android.media.metadata.TITLE") ?: service.trackName
                }
            }
            service.updateMetadata(baseTitle, service.nowPlayingDefault)
            service.logEvent("timer_finished", null)
            // Captured before stopBelrenia so that the end of this block still knows a breathing
            // session was running.
            val bwWasActive = service.isBelreniaActive
            if (bwWasActive) service.stopBelrenia()
            val fadeSound = service.mediaSessionController
            val soundName = fadeSound.getString("FADE_OUT_TIMER_SOUND_NAME", "None") ?: "None"
            // A stored name of "None", or an empty name, means no end sound is played.
            if (soundName != "None" && soundName.isNotEmpty()) {
                val bellNames = FadeOutSoundDataObject.bellSoundNames
                // Bell sounds need pro access; any other named sound plays without it.
                val proAccess = if (bellNames.contains(soundName)) {
                    service.mediaStateHelper.hasProAccess()
                } else true
                if (proAccess) {
                    // The previous player is released before a new holder replaces it on the
                    // service.
                    service.mediaPlayer?.releaseMediaPlayer()
                    val newPlayer = TaggedHolder(service, 3)
                    service.mediaPlayer = newPlayer
                    newPlayer.playSound(soundName)
                    val fadeVol = service.mediaSessionController
                    // The saved setting, which defaults to 50, is converted to a player volume.
                    val volume = VolumeConverter.toVolume(fadeVol.getInt("FADE_OUT_TIMER_VOLUME", 50))
                    // If the holder has no MediaPlayer after playSound, both the volume and the
                    // start are skipped.
                    val mp = newPlayer.extra as MediaPlayer?
                    if (mp != null) {
                        mp.setVolume(volume, volume)
                    }
                    val mp2 = newPlayer.extra as MediaPlayer?
                    mp2?.start()
                }
            }
            val wc = service.uiHost
            if (wc != null) {
                val ua = wc as MainActivity
                val minutes = if (!ua.isBelreniaMode) {
                    val tl = ua.sessionViewModel.timerDurationMs
                    // Whole minutes, truncated: 1,500,000 ms gives 25. A zero duration or a
                    // belrenia session passes null.
                    if (tl > 0L) (tl / 60000).toInt() else null
                } else null
                if (ua.isBelreniaMode) {
                    ua.sessionViewModel.sessionComplete.setValue(true)
                    // A missing pager position is reported as -1.
                    val av = ua.sessionViewModel.viewPagerPosition.getValue() ?: -1
                    val tracker = ua.mixpanelWrapper
                    val seconds = ua.sessionViewModel.timerDurationMs / 1000
                    val map = mapOf(
                        "belrenia_position" to av,
                        "belrenia_page_type" to ValueFormatter.modeLabel(av),
                        "title" to ua.sessionViewModel.pattern,
                        "duration_seconds" to seconds
                    )
                    tracker.trackEventWithProperties("belrenia_completed", map)
                }
                ua.reportPlaybackEnd("completed", null)
                if (!ua.isBelreniaMode) {
                    val prefs = ua.sharedPreferencesManager
                    // The completion time is recorded only for plain timer sessions, not for
                    // breathing ones.
                    prefs.putLong2(System.currentTimeMillis(), "TIMER_COMPLETED_AT")
                }
                val prefs = ua.sharedPreferencesManager
                // Vibration stays on unless the preference is explicitly false.
                if (prefs.getBoolean("FADE_OUT_TIMER_VIBRATION", true)) {
                    ua.lifecycleScope.launch {
                        ua.vibrateTimerFinished()
                    }
                }
                ua.isTimerRunning = false
                val sessionViewModel = ua.sessionViewModel
                sessionViewModel.isTimerActive.setValue(false)
                ua.sessionViewModel.playbackActive.setValue(false)
                ua.sessionViewModel.timerFinished.setValue(true)
                ua.sessionViewModel.isFadingOut.setValue(false)
                ua.sessionViewModel.isCountdownShown.setValue(false)
                ua.lifecycleScope.launch {
                    ua.showTimerCompleted(minutes)
                }
            }
            val player = service.sessionPlayer
            if (player != null) {
                player.stop()
            }
            // When a breathing session was just stopped: with no session player the mode is reset
            // to NONE, and otherwise comboRestartPending is set.
            if (bwWasActive && service.sessionPlayer == null) {
                service.setPlaybackMode(ModeKey.NONE)
                service.updatePlaybackState(1)
            } else if (bwWasActive && service.sessionPlayer != null) {
                service.comboRestartPending = true
            }
        }
    }
}
