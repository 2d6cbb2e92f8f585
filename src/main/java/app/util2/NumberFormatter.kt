package app.util2

import java.util.Locale

/**
 * Number labels shown in the UI.
 */
object NumberFormatter {
    /** A whole number in the device locale's digits, without grouping: 75 gives "75". */
    @JvmStatic
    fun format(value: Int): String = String.format(Locale.getDefault(), "%d", value)

    /** A volume from 0 to 100 as a percentage label: 75 gives "75%". */
    @JvmStatic
    fun formatVolume(value: Int): String = format(value) + "%"

    /**
     * The volume of a linear fade-out from [volume] at [elapsedMs] of [totalMs]: 0.8 at 5000 of
     * 10000 gives 0.4; at or past the end it is 0.
     */
    @JvmStatic
    fun volumeAt(volume: Float, elapsedMs: Long, totalMs: Long): Float =
        if (totalMs <= 0L) 0f else volume * (1f - elapsedMs.toFloat() / totalMs).coerceIn(0f, 1f)

    /** A like count as shown on a quote: 950 gives "950", 1250 gives "1.2K", 3400000 gives "3.4M". */
    @JvmStatic
    fun formatCount(value: Int): String = when {
        value < 1_000 -> format(value)
        value < 1_000_000 -> compact(value / 1_000.0) + "K"
        else -> compact(value / 1_000_000.0) + "M"
    }

    private fun compact(value: Double): String =
        String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10).removeSuffix(".0")
}
