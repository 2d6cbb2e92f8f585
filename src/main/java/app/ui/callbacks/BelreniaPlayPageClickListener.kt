package app.ui.callbacks

import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import app.analytics.CountdownState
import app.analytics.PausableCountDownTimer
import app.analytics.TickingCountdown
import app.viewmodel.BelreniaViewModel
import app.viewmodel.PlayIconState
import com.bumptech.glide.d_2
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
        val toggle = fragment.vibratorToggle
        val viewModel = toggle.viewModel as BelreniaViewModel
        // An unset value counts as off, so the first tap enables vibration.
        val wasEnabled = viewModel.vibrateEnabled.value ?: false
        val enabled = !wasEnabled
        viewModel.vibrateEnabled.value = enabled
        // The choice is saved under this key as well as held in the view model.
        viewModel.preferences.saveBoolean("BELRENIA_VIBRATE_ON_OR_OFF", enabled)
        (toggle.icon as ImageView).setImageResource(if (enabled) 2131231344 else 2131231343)
        ((if (enabled) toggle.onEnabled else toggle.onDisabled) as VibrationCallback).invoke()
    }

    private fun handlePlayNext() {
        val now = SystemClock.elapsedRealtime()
        // Taps within half a second of the last one are ignored.
        if (now - fragment.lastNextClickTime >= 500L) {
            fragment.lastNextClickTime = now
            val state = fragment.belreniaState
            val currentStep = fragment.sessionViewModel.currentStep.value
            Objects.toString(state)
            Objects.toString(currentStep)
            (fragment.activity as? MainActivity)?.pendingBelrenia = fragment.nextBelrenia
            (fragment.activity as? MainActivity)?.playNextBelrenia()
        }
    }

    private fun handlePlayPause() {
        // Auto-hide is held while the tap is handled; pausing restarts it, while resuming keeps it
        // held.
        fragment.autoHide.hold()
        // During the countdown this button pauses or resumes the countdown and keeps playback in
        // step, instead of only toggling playback.
        if (fragment.belreniaState == CountdownState) {
            // Set only while the countdown tap is handled and cleared after both branches.
            fragment.isHandlingCountdownClick = true
            if (!fragment.isCountdownPaused) {
                fragment.isCountdownPaused = true
                fragment.countdownController.pause()
                (fragment.viewBinding!!.playPauseButton as ImageView).setImageResource(2131231074)
                fragment.viewBinding!!.countdownLabel.visibility = View.GONE
                fragment.viewBinding!!.countdownText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    fragment.pausedTextSizePx
                )
                fragment.viewBinding!!.countdownText.text = fragment.getString(2132017260)
                fragment.autoHide.restart()
                // A pause icon means audio is playing, so it is paused together with the
                // countdown.
                if (fragment.playerViewModel.playIcon.value == PlayIconState.PAUSE_ICON) {
                    (fragment.activity as? MainActivity)?.togglePlayback()
                }
            } else {
                fragment.isCountdownPaused = false
                val countdown = fragment.countdownController.timer as PausableCountDownTimer?
                if (countdown != null && countdown.isPaused) {
                    countdown.isPaused = false
                    // The start time is reset so later elapsed time counts from this resume.
                    countdown.startTime = System.currentTimeMillis()
                    // The old timer is cancelled before a new one starts from the remaining time,
                    // so two timers never tick at once.
                    countdown.timer?.cancel()
                    countdown.timer = TickingCountdown(countdown, countdown.remainingMillis).start()
                }
                (fragment.viewBinding!!.playPauseButton as ImageView).setImageResource(2131231073)
                fragment.viewBinding!!.countdownLabel.visibility = View.VISIBLE
                fragment.viewBinding!!.countdownText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36.0f)
                fragment.viewBinding!!.countdownText.text =
                    fragment.countdownController.count.toString()
                fragment.autoHide.hold()
                // Audio resumes only if it is currently paused.
                if (fragment.playerViewModel.playIcon.value == PlayIconState.PLAY_ICON) {
                    (fragment.activity as? MainActivity)?.togglePlayback()
                }
            }
            fragment.isHandlingCountdownClick = false
        } else {
            (fragment.activity as? MainActivity)?.togglePlayback()
        }
    }

    private fun handleExit() {
        // Exiting during the countdown cancels auto-hide first; otherwise the whole session is
        // exited.
        if (fragment.belreniaState == CountdownState) {
            fragment.autoHide.cancel()
            d_2.l(fragment).d()
        } else {
            fragment.exitSession()
        }
    }
}
