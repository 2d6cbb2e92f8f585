package app.repository

import java.io.File

/** How one signed-link download ended: saved, refused with an HTTP status, or failed. */
sealed interface SignedDownloadOutcome

data class SavedDownload(val file: File) : SignedDownloadOutcome

data class RejectedDownload(val code: Int) : SignedDownloadOutcome

data class FailedDownload(val error: Exception) : SignedDownloadOutcome
