package app.analytics

import android.os.CountDownTimer

/**
 * The ticking part of a [TickingCountdown]: counts [millis] down in one-second steps, keeps the
 * holder's remaining time current and hands each tick and the finish to the holder's callbacks.
 * Pausing cancels it; resuming starts a new one from the holder's remaining time.
 */
internal class PausableCountDownTimer(private val holder: TickingCountdown, millis: Long) : CountDownTimer(millis, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        holder.running = true
        holder.remainingMillis = millisUntilFinished
        holder.lastTickMillis = System.currentTimeMillis()
        holder.onTickLocal(millisUntilFinished)
    }

    override fun onFinish() {
        holder.running = false
        holder.remainingMillis = 0L
        holder.isFinished = true
        holder.onFinish()
    }
}
