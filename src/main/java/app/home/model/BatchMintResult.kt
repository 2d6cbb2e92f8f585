package app.home.model

/**
 * What [BatchMinter.mintAll] gathered: one entry per answered call, the failure that stopped it
 * if any, how the single retry went, and how long the slowest call took.
 */
data class BatchMintResult(
    val chunkResults: List<Map<String, Any?>?>,
    val finalFailure: SessionEvent?,
    val retry: RetryPolicy,
    val slowestChunkWaitMs: Long,
)
