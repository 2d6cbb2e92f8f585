package app.repository

import app.home.model.BeatVariant
import app.home.model.RetryPolicy
import app.home.model.SessionEvent

/**
 * Result of the minting prelude: the per-file outcomes, the final failure, the
 * retry policy and the slowest chunk wait.
 */
data class MintPrelude(
    val outcomes: LinkedHashMap<String, BeatVariant>?,
    val finalFailure: SessionEvent?,
    val retry: RetryPolicy,
    /** The longest wait of a chunk, in milliseconds. */
    val slowestChunkWaitMs: Long,
)
