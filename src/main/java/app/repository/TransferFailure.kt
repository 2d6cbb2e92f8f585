/*
 * A DataStoreFiles case holding an Exception, whose toString prints it under the name
 * TransferFailed.
 */
package app.repository

data class TransferFailure internal constructor(val cause: Exception) : DataStoreFiles() {

    override fun toString(): String = "TransferFailed(cause=$cause)"
}
