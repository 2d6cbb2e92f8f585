/*
 * Holds an isochronic-tone notice message and its expiry in elapsed milliseconds.
 */
package app.viewmodel

data class IsochronicToneNotice(
    val message: String,
    val expiresAtElapsedMs: Long
)
