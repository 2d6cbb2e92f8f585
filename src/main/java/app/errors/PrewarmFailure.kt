package app.errors

/** A content image that could not be prewarmed (reported when the server answered 404). */
class PrewarmFailure(message: String, cause: Throwable?) : Exception(message, cause)
