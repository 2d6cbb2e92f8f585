/*
 * Value holder pairing networkTypeAtMint with isPro; equality and copy cover both fields.
 */
package app.analytics

internal data class SignedLinkGateContext(
    val networkTypeAtMint: String,

    val isPro: Boolean,
)
