/*
 * Holds what parseKeywords extracts from a query for matchReasons to test.
 */
package app.nordeza

data class SearchKeywords(
    val isSolfeggio: Boolean,
    val isPureTone: Boolean,
    val frequencyBand: FrequencyBand?,
    val numericFrequency: Float?,
)
