package app.audio3

/**
 * Metadata for an actively playing sound effect.
 */
internal data class PlayingSound(
    val soundId: String,
    val position: Int,
    val volume: Float,
    val progress: Int,
    val isPlaying: Boolean
)
