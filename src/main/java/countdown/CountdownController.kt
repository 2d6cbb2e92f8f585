package countdown

import android.widget.ImageView
import android.widget.TextView

/**
 * Written from its caller (the breathing play page): the get-ready countdown before a session,
 * with its two labels, the circle, the seconds left and the running timer (a TickingCountdown).
 * [onFinished] runs when the countdown ends and the session starts.
 */
class CountdownController(
    val instructionsTextView: TextView,
    val countdownLabelTextView: TextView,
    val circleImage: ImageView,
    val onFinished: () -> Any,
) {
    var secondsLeft = 3L
    var timer: Any? = null

    /** Pauses the running countdown (the play button during the countdown); resuming starts a new timer from the time left. */
    fun pause() {
        val countdown = timer as app.analytics.TickingCountdown? ?: return
        countdown.isPaused = true
        countdown.countDownTimer?.cancel()
    }
}
