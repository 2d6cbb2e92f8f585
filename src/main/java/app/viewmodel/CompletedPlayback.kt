/*
 * Immutable value pairing a beatId string with an endReason string.
 */
package app.viewmodel

data class CompletedPlayback(
    val beatId: String,
    val endReason: String
)
