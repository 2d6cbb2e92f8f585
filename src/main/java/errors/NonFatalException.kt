package errors

/** A failure worth reporting that does not stop the app. */
class NonFatalException(message: String, cause: Throwable? = null) : Exception(message, cause)
