package app.loading

import app.analytics.AttemptSource
import app.attempts.PriceLoadAttempt
import app.offers.PriceLoadResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/** Counts the running price-load attempts and hands their result to whoever waits. */
class PriceLoadTracker {
    private val _state = MutableStateFlow<PriceLoadResult?>(null)

    /** The last result, null until the first load ended. */
    val state: StateFlow<PriceLoadResult?> = _state.asStateFlow()

    /** Attempts begun and not yet finished; read and written under this tracker's lock. */
    var activeAttempts = 0
        private set

    private var latest: PriceLoadAttempt? = null

    /** Starts an attempt and marks the one before it superseded. */
    @Synchronized
    fun begin(source: AttemptSource): PriceLoadAttempt {
        latest?.superseded?.set(true)
        activeAttempts++
        _state.value = null
        return PriceLoadAttempt(this, source).also { latest = it }
    }

    @Synchronized
    fun release(attempt: PriceLoadAttempt) {
        if (activeAttempts > 0) activeAttempts--
    }

    fun publish(result: PriceLoadResult) {
        _state.value = result
    }

    /** Waits for the result of the running attempt. */
    suspend fun awaitResult(): PriceLoadResult = _state.filterNotNull().first()
}
