/*
 * Runs one of several play-page actions, chosen by actionId, when the object is invoked as a
 * no-argument function. Ids 0 to 4 make single UI or activity calls. Any other id handles the end
 * of a countdown. It reads the session and view-model play state, derives a PlayControlsState,
 * starts the sound and hands the sequence to the activity, and fades the first text out. It then
 * picks play, resume or stop, and may schedule a fade-out timer and resume playback. Activity
 * calls go through a safe cast to MainActivity, so each one is skipped when the fragment's
 * activity is not a MainActivity.
 */
package app.ui.callbacks

import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.consent.TaggedHolder as ActivityTask
import app.analytics.Instances
import app.analytics.PlayControlsState
import app.analytics.SessionState
import timber.log.Timber
import app.tasks.TaggedRunnable
import app.viewmodel.PlayIconState
import com.google.android.gms.internal.play_billing.q0_2
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import kotlinx.coroutines.launch
import app.playback.startPlaybackCoroutine

/**
 * The fragment and id are fixed at construction, so one instance always performs the same action
 * when invoked.
 */
class BelreniaPlayActions(
    val fragment: BelreniaPlayPageFragment,
    val actionId: Int,
) : () -> Any {
    /**
     * Id 1 returns a Boolean. Every other path, including the early returns, yields Unit.
     */
    override fun invoke(): Any {
        when (actionId) {
            // Delegates the countdown refresh to the hosting activity.
            0 -> {
                (fragment.activity as? MainActivity)?.updateCountdown()
            }

            1 -> {
                // True only when the fragment is not paused and its mode is anything but
                // Instances.secondary. Once the countdown branch has set the mode to tertiary,
                // this depends on isPaused alone.
                return !fragment.isPaused && fragment.belreniaMode != Instances.secondary
            }

            2 -> {
                // Without a binding the view is gone, so the controller icons and volume UI are
                // left untouched.
                fragment.binding ?: return Unit
                fragment.vibrationController?.updateIcon()
                fragment.volumeController?.updateProgressIcon()
                fragment.volumeController?.updateVolumeUi()
            }

            3 -> {
                val binding = fragment.binding ?: return Unit
                if (fragment.isVolumeEnabled) {
                    // Runs only while volume is enabled. The group view must be a
                    // ConstraintLayout, or the cast throws.
                    q0_2.z(binding.group as ConstraintLayout, null, 3)
                }
            }

            4 -> {
                (fragment.activity as? MainActivity)?.adBannerState?.releaseMediaPlayer()
            }

            else -> {
                // Countdown finished: continue playback according to the current controls state.
                val sessionVM = fragment.sessionViewModel

                // The three view-model values are nullable LiveData reads, so they are compared
                // with == true rather than used as booleans.
                val currentStatus        = sessionVM.playIcon.value
                val currentAnimating     = fragment.belreniaViewModel.playbackActive.value
                val currentPreviewing    = fragment.belreniaViewModel.toneActive.value
                val currentRunning       = fragment.isRunning

                // A restart icon ignores every other input and sets only the last flag. Otherwise
                // the flags come from the icon, the animation and preview flags, and isRunning.
                val state = if (currentStatus == PlayIconState.RESTART_ICON) {
                    PlayControlsState(false, false, false, false, false, true)
                } else {
                    // Example: with the pause icon showing and playbackActive true, the second
                    // flag is false and this stop flag is true.
                    val shouldStop         = currentStatus == PlayIconState.PAUSE_ICON &&
                        (currentAnimating == true || currentPreviewing == true)
                    PlayControlsState(
                        false,
                        currentStatus != PlayIconState.PAUSE_ICON,
                        shouldStop,
                        !currentRunning,
                        false,
                        false,
                    )
                }

                // The mode is switched before any playback call, so action 1 no longer sees
                // Instances.secondary.
                fragment.belreniaMode = Instances.tertiary

                if (state.startBelrenia) {
                    // Falls back to the name "Breathing" and volume 50 when the view model holds
                    // no values.
                    val soundUrl: String = fragment.belreniaViewModel.soundName.value ?: "Breathing"
                    val volume:   Int    = fragment.belreniaViewModel.soundVolume.value ?: 50
                    (fragment.activity as? MainActivity)?.startBelreniaSound(volume, soundUrl)
                }

                // Push sequence to the service.
                val seq = fragment.belreniaViewModel.sequences.value
                if (seq != null) {
                    (fragment.activity as? MainActivity)?.let { activity ->

                        Timber
                        seq.size

                        // This guard flag is set before the playback work starts, so a repeat
                        // invocation skips the push while the flag remains true.
                        if (!activity.hasPendingNavigation) {
                            activity.hasPendingNavigation = true

                            // The countdown and timer are disabled before playback starts, and the
                            // banner holder is created only if none exists yet.
                            activity.sessionViewModel.countdownEnabled = false

                            activity.sessionViewModel.timerEnabled = false

                            if (activity.adBannerState == null) {
                                activity.adBannerState = ActivityTask(activity, 15)
                            }

                            // Playback is started synchronously first, then the sequence is handed
                            // over inside the activity's lifecycle scope.
                            activity.startPlaybackWithTitle("com.project.rbxproject.ACTION_PLAY")
                            activity.lifecycleScope.launch {
                                activity.startPlaybackCoroutine(seq)
                            }
                        }
                    }
                } else {
                    Log.e("RESTART_DEBUG",
                        "[BelreniaPlayPageFragment.handleCountdownFinished] countdown finished but sequence is NULL — startBelreniaInService skipped")
                }

                // Set whether or not a sequence was present.
                fragment.belreniaViewModel.countdownFinished.value = true

                // Unlike ids 2 and 3, this branch dereferences binding with !!, so it requires the
                // view to exist.
                fragment.binding!!.secondText.visibility = View.GONE
                fragment.binding!!.firstText.animate()
                    .alpha(0f)
                    .setDuration(150)
                    .withEndAction(TaggedRunnable(15, fragment))
                    .start()

                // The three branches are exclusive: handlePlay wins over resume, and resume wins
                // over stop.
                if (state.handlePlay) {

                    (fragment.activity as? MainActivity)?.handlePlayAction()

                } else if (state.resume) {

                    (fragment.activity as? MainActivity)?.let { activity ->

                        if (activity.audioFocusState == 3) {
                            // When audioFocusState equals 3 the mix starts directly. Any other
                            // value launches pauseMusicForFragment in the activity's lifecycle
                            // scope instead.
                            activity.startMixSync()
                        } else {
                            activity.lifecycleScope.launch {
                                activity.pauseMusicForFragment()
                            }
                        }

                        activity.maybeStopAudio()
                        activity.lifecycleScope.launch {
                            activity.resumeAfterTimerFinished()
                        }

                        // The session is marked as playing and the pause icon is shown, then the
                        // progress timer restarts.
                        activity.mainViewModel.sessionStateLive.value = SessionState.PLAYING
                        activity.mainViewModel.playPauseIconLive.value = PlayIconState.PAUSE_ICON
                        // The restart comes after the state and icon updates, so the timer starts
                        // with the session already marked as playing.
                        activity.mainViewModel.restartProgressTimer()
                    }
                } else if (state.stop) {

                    (fragment.activity as? MainActivity)?.stopAndResetAudio()
                }

                // Restart fade-out timer; falls back to 2 minutes when no start time is set.
                if (state.scheduleFade) {

                    (fragment.activity as? MainActivity)?.isAutoplayPending = true
                    // A null start time gives 2 * 60,000 = 120,000 ms. The same value is passed
                    // for both timer arguments.
                    val durationMs: Long = fragment.startTimeMillis ?: (2 * 60_000L)

                    (fragment.activity as? MainActivity)?.startFadeOutTimer(durationMs, durationMs)
                }

                // Checked independently of the play, resume and stop chain above, so it can run
                // alongside any of them.
                if (state.resumeService) {
                    (fragment.activity as? MainActivity)?.isAutoplayPending = fragment.isAutoHideEnabled
                    (fragment.activity as? MainActivity)?.resumePlayback()
                }
            }
        }
        return Unit
    }
}
