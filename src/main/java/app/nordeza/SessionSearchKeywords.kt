/*
 * Groups three search flags with an optional frequency band and frequency.
 */
package app.nordeza

data class SessionSearchKeywords(
    val isSolfeggio: Boolean,
    val isPureTone: Boolean,
    val isCustomCategory: Boolean,
    val frequencyBand: FrequencyBand?,
    val numericFrequency: Float?,
)
