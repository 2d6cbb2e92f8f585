package app.nordeza

/**
 * A parsed session search: keyword flags, a band and a plain frequency (null when a keyword matched).
 */
data class SearchQuery(
    val isSolfeggio: Boolean,
    val isPureTone: Boolean,
    val isCustom: Boolean,
    val band: FrequencyBand?,
    val frequency: Float?,
)
