/*
 * Pairs a surface name with an optional row, which may be null.
 */
package app.viewmodel

data class PendingPlaybackSource(
    val surface: String,
    val row: String?
)
