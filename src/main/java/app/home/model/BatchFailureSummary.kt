package app.home.model

/** The failed downloads of one sound batch: how many, the first one's facts, how many kinds. */
data class BatchFailureSummary(
    val failedCount: Int,
    val sample: SoundDownloadFailureFacts,
    val distinctFailureKinds: Int,
)
