package app.audio3

/**
 * The actual sounds that compose a mix at runtime.
 * Present in both [PlayingMix] and [CurrentMix].
 */
data class MixComponents(
    val beatId: String?,
    val beatPlaybackHash: Int?,
    val ambientIds: List<String>,
    val ambientVolumes: Map<String, Float>
)
