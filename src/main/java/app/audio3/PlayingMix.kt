package app.audio3

/**
 * A mix that is playing as it was started, local or remote.
 */
internal data class PlayingMix(
    val mixId: String,
    val playbackHash: Int,
    val isRemote: Boolean,
    val title: String,
    val components: MixComponents
) : DownloadStatus()
