/*
 * Pairs an AllQuotesUpdateHandler value with an HTTP status code.
 */
package app.home.model

data class ImageFailure(
    val kind: AllQuotesUpdateHandler,
    val httpStatus: Int,
)
