package app.analytics

import java.util.concurrent.TimeoutException
import kotlinx.coroutines.withTimeoutOrNull

object TimedCall {
    /** Runs [block]; when it takes longer than [timeoutMs], calls [onTimeout] and throws a TimeoutException. */
    suspend fun <T : Any> run(timeoutMs: Long, onTimeout: () -> Unit, block: suspend () -> T): T =
        withTimeoutOrNull(timeoutMs) { block() } ?: run {
            onTimeout()
            throw TimeoutException("no answer within $timeoutMs ms")
        }
}
