package app.analytics

import kotlinx.coroutines.withTimeoutOrNull

internal object RetryHandler {
    /**
     * Runs [block] with a timeout of [promoDuration] ms and tries once more after a timeout.
     * [onTimeout] gets the number of each attempt that timed out; null is returned when both did.
     */
    suspend fun runWithFallback(
        promoDuration: Long,
        onTimeout: (Int) -> Unit,
        block: suspend () -> Any?
    ): Any? {
        // The boxing keeps a null result from the block non-null here, so null only means a
        // timeout. At most two attempts, waiting up to 2 × promoDuration.
        val first = withTimeoutOrNull(promoDuration, boxedResultOf(block))
        if (first != null) {
            return first.value
        }
        onTimeout(1)
        val second = withTimeoutOrNull(promoDuration, boxedResultOf(block))
        if (second != null) {
            return second.value
        }
        onTimeout(2)
        return null
    }
}
