package app.home.model

/** What one failed sound download had wrong: its exception class, its deepest cause's class
 *  and the storage error details, if any. */
data class SoundDownloadFailureFacts(
    val errorClass: String,
    val deepestCauseClass: String,
    val storageErrorCode: Int?,
    val storageHttpStatus: Int?,
)
