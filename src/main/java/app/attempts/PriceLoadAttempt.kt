package app.attempts

import app.analytics.AttemptSource
import app.loading.PriceLoadTracker
import java.util.concurrent.atomic.AtomicBoolean

/** One price-load attempt; a later attempt supersedes it. */
class PriceLoadAttempt(val tracker: PriceLoadTracker, val source: AttemptSource) {
    val superseded = AtomicBoolean(false)
    private val finished = AtomicBoolean(false)

    /** Releases the attempt's place in the tracker's count; later calls do nothing. */
    fun finish() {
        if (finished.compareAndSet(false, true)) tracker.release(this)
    }
}
