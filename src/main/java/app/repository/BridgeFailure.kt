package app.repository

/** Why a signed-link download fell back to Storage: an HTTP status, or a failed transfer. */
sealed class BridgeFailure {
    data class HttpStatus(val statusCode: Int) : BridgeFailure()

    data class TransferFailed(val cause: Throwable) : BridgeFailure()
}
