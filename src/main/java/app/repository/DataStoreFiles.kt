package app.repository

/** Outcome of a file transfer: [Downloaded], [HttpError] or [TransferFailure]. Open to the Java [HttpError]. */
abstract class DataStoreFiles
