package app.analytics

import android.os.CountDownTimer

internal class TickingCountdown(
    val totalMillis: Long,
    private val onTickLocal: (Long) -> Unit,
    private val onFinish: () -> Unit
) {
    private var timer: CountDownTimer? = null
    private var remainingMillis: Long = totalMillis
    private var lastTickMillis: Long = 0L
    private var running = false
    private var finished = false
    /**
     * Cancels any timer and restores the full duration with both flags cleared.
     */
    fun reset() {
        timer?.cancel()
        timer = null
        remainingMillis = totalMillis
        running = false
        finished = false
    }
}
