package app.home.model

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Loads a batch of chunks one call at a time, with at most one retry for errors that only say the
 * server was busy.
 *
 * It takes the callable as a function and reads exception details through other functions
 * ([loadChunk]), so the timeout, the one-retry decision, and the error mapping can all be tested
 * on their own.
 */
object BatchMinter {

    /**
     * Loads [chunks] one after another through [minChunk].
     *
     * A single retry is allowed in the whole batch, and only for errors that only say "it was
     * busy". A failure that is not retried stops the rest.
     *
     * @param chunks the file names, already split into chunks
     * @param minChunk suspending callback loading one chunk and reporting its outcome
     * @param clock returns the current elapsed time in milliseconds, read before and after each
     *   chunk to find the slowest
     * @param onRetry called just before the single retry, with what went wrong
     * @return everything that came back: one map per answered chunk (and null for the chunk that
     *   failed), the final failure if one chunk could not be answered, how the retry went, and
     *   the wait of the slowest chunk measured
     */
    suspend fun mintAll(
        chunks: List<List<String>>,
        minChunk: suspend (List<String>) -> MintOutcome,
        clock: () -> Long,
        onRetry: (SessionEvent) -> Unit,
    ): BatchMintResult {
        val outcomes = ArrayList<Map<String, Any?>?>()
        var retry = RetryPolicy.NOT_SPENT
        var finalFailure: SessionEvent? = null
        // Longest wait of any chunk, its retry included.
        var slowestChunkMs = 0L

        for (chunk in chunks) {
            // Read before the first call, so the elapsed time covers both calls and the pause. For
            // example, a 12,000 ms timeout, the pause and a 3,000 ms answer give 16,000 ms.
            val started = clock()
            // First chance, then at most one retry if the failure only said it was busy.
            var outcome = minChunk(chunk)
            // The retry is spent once per batch and never reset. After it is used, any later
            // failure stops the batch at once.
            if (outcome is MintOutcome.Failed && retry == RetryPolicy.NOT_SPENT) {
                val failure = outcome.failure
                val retryable = when (failure) {
                    is MintTimeout -> true
                    is FunctionsError -> failure.codeName in RETRYABLE_CODES
                    else -> false
                }
                if (retryable) {
                    onRetry(failure)
                    // This pause falls inside the chunk's measured time, so a retried chunk reads
                    // at least 1,000 ms slower than its two calls.
                    delay(1000)
                    outcome = minChunk(chunk)
                    // Both SAVED and FAILED end retrying, since only NOT_SPENT lets the check
                    // above pass.
                    retry = if (outcome is MintOutcome.Answered) RetryPolicy.SAVED else RetryPolicy.FAILED
                }
            }
            val elapsed = clock() - started
            if (elapsed > slowestChunkMs) slowestChunkMs = elapsed
            val chunkResult = when (outcome) {
                is MintOutcome.Answered -> outcome.outcomes
                is MintOutcome.Failed -> {
                    finalFailure = outcome.failure
                    null
                }
            }
            outcomes.add(chunkResult)
            // The failed chunk's null is added before stopping, so the last entry is null. For
            // example, 5 chunks with the third failing give 3 entries.
            if (chunkResult == null) break
        }
        return BatchMintResult(outcomes, finalFailure, retry, slowestChunkMs)
    }

    /**
     * Asks for one chunk, bounded at [CHUNK_WAIT_CEILING_MS]. Running out of time, like a null
     * answer, counts as no response.
     */
    suspend fun loadChunk(
        fetchDownloadUrls: suspend () -> Map<String, Any?>?,
        callableErrorCodeNameOf: (Throwable) -> String?,
        deepestCauseLabelOf: (Throwable) -> String,
    ): MintOutcome = try {
        // A timeout and a null answer both end up as null here and cannot be told apart. The
        // timeout is handled inside withTimeoutOrNull and never reaches the catch below.
        val urls = withTimeoutOrNull(CHUNK_WAIT_CEILING_MS) { fetchDownloadUrls() }
        if (urls == null) {
            MintOutcome.Failed(MintTimeout)
        } else {
            MintOutcome.Answered(urls)
        }
    } catch (e: CancellationException) {
        // Cancellation is never a failed chunk: it propagates.
        throw e
    } catch (e: Exception) {
        // Read the exception from every side rather than trusting one reader to keep delivering.
        val code = try {
            callableErrorCodeNameOf(e)
        } catch (ignored: Exception) {
            // A reader that throws counts as having no code, which makes the failure an
            // OtherException that is never retried.
            null
        }
        val cause = try {
            deepestCauseLabelOf(e)
        } catch (ignored: Exception) {
            "unreadable"
        }
        MintOutcome.Failed(
            if (code != null) FunctionsError(code, cause)
            else OtherException(cause)
        )
    }

    /**
     * With the pause and one retry, a single chunk can take about 25,000 ms (12,000 + 1,000 +
     * 12,000).
     */
    private const val CHUNK_WAIT_CEILING_MS = 12_000L

    /**
     * The error codes worth a single retry: the server was busy or briefly down, and a second
     * call can plausibly succeed.
     */
    private val RETRYABLE_CODES = setOf("DEADLINE_EXCEEDED", "UNAVAILABLE", "INTERNAL")
}
