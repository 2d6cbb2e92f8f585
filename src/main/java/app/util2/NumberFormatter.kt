package app.util2

import java.util.Locale

/**
 * Number labels shown in the UI.
 */
object NumberFormatter {
    /** A whole number in the device locale's digits, without grouping: 75 gives "75". */
    @JvmStatic
    fun format(value: Int): String = String.format(Locale.getDefault(), "%d", value)

    /** A dp or px measure with one decimal in the device locale's digits: 30.25f gives "30.3". */
    @JvmStatic
    fun format(value: Float): String = String.format(Locale.getDefault(), "%.1f", value)

    /**
     * [template] with each "%s" replaced by the next of [args] in order; args left over are appended in square
     * brackets, so a bad template still shows every value (the precondition messages of SharedHelpers).
     */
    fun format(template: String, vararg args: Any?): String {
        val out = StringBuilder(template.length + 16 * args.size)
        var start = 0
        var i = 0
        while (i < args.size) {
            val at = template.indexOf("%s", start)
            if (at == -1) break
            out.append(template, start, at).append(args[i++])
            start = at + 2
        }
        out.append(template, start, template.length)
        if (i < args.size) {
            out.append(" [").append(args[i++])
            while (i < args.size) out.append(", ").append(args[i++])
            out.append(']')
        }
        return out.toString()
    }

    /** Throws for a saved-state [key] that is absent, null or of another type (SharedHelpers' bundle readers). */
    fun missingKey(key: String): Nothing =
        throw IllegalArgumentException("No valid saved state was found for the key '$key'. It may be missing, null, or not of the expected type.")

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
