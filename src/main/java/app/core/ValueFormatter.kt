/*
 * Normalises raw strings into lowercase snake-case labels and maps mode numbers to names, falling
 * back to "unknown".
 */
package app.core

/**
 * String / value normalisers.
 */
internal object ValueFormatter {

    /**
     * For example, " 432.5 Hz " becomes "432_5". Null, blank or punctuation-only input becomes
     * "unknown".
     */
    fun normalizeFrequency(raw: String?): String =
        raw
            ?.trim()
            ?.removeSuffix("Hz")
            ?.trim()
            ?.toSnakeSlug()
            ?.ifEmpty { "unknown" }
            ?: "unknown"

    fun modeLabel(mode: Int): String =
        when (mode) {
            0 -> "BOX"
            1 -> "RELAX"
            2 -> "CO2"
            3 -> "ANCHOR"
            4 -> "SEVEN_ELEVEN"
            5 -> "COHERENT"
            else -> "unknown"
        }

    private val slugPattern = Regex("[^a-z0-9]+")

    private fun String.toSnakeSlug() =
        lowercase()
            .replace(slugPattern, "_")
            .trim('_')
}
