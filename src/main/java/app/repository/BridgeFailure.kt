package app.repository

/** Why a signed-link download fell back to Storage: an HTTP status ([HttpStatus]), or a failed transfer ([TransferFailed]). */
abstract class BridgeFailure
