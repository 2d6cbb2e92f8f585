package app.home.model

/** How many sound downloads in a batch failed, the first of those failures, and how many
 *  distinct kinds of failure there were. */
data class SoundBatchFailureSummary(
    val failedCount: Int,
    val firstFailure: SoundDownloadFailureFacts,
    val distinctFailureKinds: Int,
)
