/*
 * Holds the state of a countdown around an Android CountDownTimer. reset cancels and drops the
 * timer and restores the full duration, but leaves isPaused, lastTickMillis and startedAtMillis
 * unchanged.
 */
package app.analytics

import android.os.CountDownTimer

internal class TickingCountdown(
    val totalMillis: Long,
    val onTickLocal: (Long) -> Unit,
    val onFinish: () -> Unit
) {
    var countDownTimer: CountDownTimer? = null
    var remainingMillis: Long = totalMillis
    var lastTickMillis: Long = 0L
    var running = false
    var isFinished = false
    var isPaused = false
    var startedAtMillis: Long = 0L
    fun reset() {
        countDownTimer?.cancel()
        countDownTimer = null
        remainingMillis = totalMillis
        running = false
        isFinished = false
    }
}
