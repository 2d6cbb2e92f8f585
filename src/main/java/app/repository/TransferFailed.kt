/*
 * A BridgeFailure case carrying an Exception as its cause, compared by value.
 */
package app.repository

data class TransferFailed(val cause: Exception) : BridgeFailure()
