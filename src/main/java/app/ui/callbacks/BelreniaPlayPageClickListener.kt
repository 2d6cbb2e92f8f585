/*
 * One click listener serves every control on the belrenia play page. The kind passed in picks the
 * handler. Each handler reads and writes shared fragment state: the auto-hide timer, the vibration
 * controller, lastNextClickTime, isPaused, the countdown controller and the bound views. In
 * countdown mode, play/pause pauses or resumes the countdown and keeps app playback in step with
 * it. Outside countdown mode it only toggles playback through MainActivity.
 */
package app.ui.callbacks

import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import app.analytics.Instances.primary as CountdownState
import app.analytics.TickingCountdown as PausableCountDownTimer
import app.analytics.PausableCountDownTimer as TickingCountdown
import app.viewmodel.BelreniaViewModel
import app.viewmodel.PlayIconState
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import java.util.Objects

/**
 * kind 0 toggles vibration, 1 plays the next belrenia, 2 plays or pauses, and any other value
 * exits.
 */
class BelreniaPlayPageClickListener(
    private val fragment: BelreniaPlayPageFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> handleVibrate()
            1 -> handlePlayNext()
            2 -> handlePlayPause()
            else -> handleExit()
        }
    }

    private fun handleVibrate() {
        fragment.autoHide.restart()
        // vibrationController must be set, with secondary a BelreniaViewModel, primary an
        // ImageView, and tertiary and auxiliary no-argument functions; otherwise these casts
        // throw.
        val toggle = fragment.vibrationController!!
        val viewModel = toggle.secondary as BelreniaViewModel
        // An unset value counts as off, so the first tap turns vibration on.
        val wasEnabled = viewModel.vibrateEnabled.value ?: false
        val enabled = !wasEnabled
        viewModel.vibrateEnabled.value = enabled
        viewModel.prefs.putBoolean("BELRENIA_VIBRATE_ON_OR_OFF", enabled)
        (toggle.primary as ImageView).setImageResource(if (enabled) 2131231344 else 2131231343)
        ((if (enabled) toggle.tertiary else toggle.auxiliary) as () -> Any).invoke()
    }

    private fun handlePlayNext() {
        val now = SystemClock.elapsedRealtime()
        // Taps within half a second of the last one are ignored.
        if (now - fragment.lastNextClickTime >= 500L) {
            fragment.lastNextClickTime = now
            val state = fragment.belreniaMode
            val currentStep = fragment.sessionViewModel.currentStep.value
            Objects.toString(state)
            Objects.toString(currentStep)
            (fragment.activity as? MainActivity)?.pendingBelrenia = fragment.nextBelrenia
            (fragment.activity as? MainActivity)?.playNextBelrenia()
        }
    }

    private fun handlePlayPause() {
        // The auto-hide timer is held first; pausing restarts it below, and resuming holds it
        // again.
        fragment.autoHide.hold()
        if (fragment.belreniaMode == CountdownState) {
            // Stays true only while this branch runs and is reset at the end of it.
            fragment.isHandlingCountdownClick = true
            if (!fragment.isPaused) {
                fragment.isPaused = true
                fragment.countdownController.pause()
                (fragment.binding.firstView as ImageView).setImageResource(2131231074)
                fragment.binding.secondText.visibility = View.GONE
                fragment.binding.firstText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    fragment.defaultTextSize
                )
                fragment.binding.firstText.text = fragment.getString(2132017260)
                fragment.autoHide.restart()
                // Playback is toggled only while it shows the pause icon, so pausing the countdown
                // never starts audio that was stopped.
                if (fragment.sessionViewModel.playIcon.value == PlayIconState.PAUSE_ICON) {
                    (fragment.activity as? MainActivity)?.togglePlayback()
                }
            } else {
                fragment.isPaused = false
                // The cast uses the alias named PausableCountDownTimer, which is the class
                // imported as app.analytics.TickingCountdown.
                val countdown = fragment.countdownController.timer as PausableCountDownTimer?
                if (countdown != null && countdown.isPaused) {
                    countdown.isPaused = false
                    countdown.startedAtMillis = System.currentTimeMillis()
                    countdown.countDownTimer?.cancel()
                    countdown.countDownTimer = TickingCountdown(countdown, countdown.remainingMillis).start()
                }
                (fragment.binding.firstView as ImageView).setImageResource(2131231073)
                fragment.binding.secondText.visibility = View.VISIBLE
                // Pausing sets the text in pixels at the default size; resuming sets it to 36sp
                // for the seconds count.
                fragment.binding.firstText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36.0f)
                fragment.binding.firstText.text =
                    fragment.countdownController.secondsLeft.toString()
                fragment.autoHide.hold()
                if (fragment.sessionViewModel.playIcon.value == PlayIconState.PLAY_ICON) {
                    (fragment.activity as? MainActivity)?.togglePlayback()
                }
            }
            fragment.isHandlingCountdownClick = false
        } else {
            (fragment.activity as? MainActivity)?.togglePlayback()
        }
    }

    private fun handleExit() {
        // In countdown mode the auto-hide timer is cancelled before the page is popped directly;
        // other modes use the fragment's own back handling.
        if (fragment.belreniaMode == CountdownState) {
            fragment.autoHide.cancel()
            fragment.findNavController().popBackStack()
        } else {
            fragment.handleBackPressed()
        }
    }
}
