/*
 * Pairs a primary AddressReason with a file count as one value.
 */
package app.home.model

data class SignedUrlFallbackSummary(
    val primaryReason: AddressReason,
    val fileCount: Int,
)
