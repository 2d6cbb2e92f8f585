package app.repository

import app.download.SignedPathError
import app.home.model.AddressReason
import java.io.File

/**
 * Outcome of one gated file download.
 */
data class GatedDownload(
    val fileName: String,
    val downloadResult: Result<Pair<File, String>?>,
    val fallbackReason: AddressReason?,
    val signedPathError: SignedPathError?,
)
