package app.repository

/** Outcome of a file transfer: [Downloaded] or [TransferFailure]. */
sealed class DataStoreFiles
