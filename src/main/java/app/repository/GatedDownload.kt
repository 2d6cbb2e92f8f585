package app.repository

import app.home.model.AddressReason
import java.io.File

/**
 * Outcome of one gated file download.
 */
data class GatedDownload(
    val fileName: String,
    val downloadResult: Result<File>,
    val fallbackReason: AddressReason?,
    val signedPathError: BridgeFailure?,
)
