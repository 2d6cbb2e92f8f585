package app.home.model

/**
 * The parts of the playback state that are compared to tell whether playback changed.
 */
data class PlaybackFingerprint(
    val mixPlaybackHash: Int?,
    val playingItemTitle: String?,
    val playingItemType: String?,
    val beatContentId: String?,
    val playingAmbientSoundIds: Set<*>,
    val selectedSoundCount: Int,
    val playPauseIcon: String?,
    val isBelreniaPlaying: Boolean,
)
