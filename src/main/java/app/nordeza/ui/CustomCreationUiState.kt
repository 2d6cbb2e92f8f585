package app.nordeza.ui

/**
 * UI state of the custom sound creation screen: the [carrier] and [beat] frequencies, the
 * [generatorType] (defaults to Binaural), preview playback and [previewVolume], and the
 * [saveName] the sound is saved under.
 */
data class CustomCreationUiState(
    val mode: CreationMode = CreatingState.instance,
    val carrier: FrequencyValue = FrequencyValue.DEFAULT,
    val beat: FrequencyValue = FrequencyValue.MIN,
    val generatorType: BeatMode = BeatMode.BINAURAL,
    val isPreviewPlaying: Boolean = false,
    val isPremiumUser: Boolean = false,
    val saveName: String? = null,
    val previewVolume: Int = 30,
)
