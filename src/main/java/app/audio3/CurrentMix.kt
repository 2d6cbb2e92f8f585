package app.audio3

/**
 * A mix that was changed after it started playing; keeps the id of the original mix, if any,
 * and a playback hash computed from its components.
 */
internal data class CurrentMix(
    val originalMixId: String?,
    val playbackHash: Int,
    val components: MixComponents
) : DownloadStatus()
