/*
 * Pairs an optional sound id with an integer progress for a saved mix's ambient entry.
 */
package app.playback

data class SavedMixAmbient(
    val soundId: String?,
    val progress: Int
)
