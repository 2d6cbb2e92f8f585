/*
 * Constants: two retry delays in milliseconds and a set of error codes.
 */
package app.audio3

object ErrorCodes {
    val retryDelaysMs = listOf(300L, 1500L)

    val fatalErrorCodes = setOf(4001, 4002, 4003, 4006, 5001, 5002)
}
