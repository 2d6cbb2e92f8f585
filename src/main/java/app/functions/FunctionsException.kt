package app.functions

/**
 * Exception thrown by the Functions SDK.
 *
 */
class FunctionsException : a5.j {
  /**
   * The FunctionsExceptionCode.
   */
  val code: FunctionsExceptionCode

  /**
   * Extra details attached to the error, or null.
   */
  val details: Any?

  constructor(
    message: String,
    code: FunctionsExceptionCode,
    cause: Exception?
  ) : super(message, cause!!) {
    // The cause is forced with !!, so a null cause throws NullPointerException. This form always
    // leaves details null.
    this.code = code
    details = null
  }

  /**
   * Used when the error carries extra details but no cause.
   */
  constructor(message: String, code: FunctionsExceptionCode, details: Any?) : super(
    message
  ) {
    this.code = code
    this.details = details
  }

  companion object {
    const val version = 0
  }
}
