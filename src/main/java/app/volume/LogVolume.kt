package app.volume

import kotlin.math.ln

/**
 * Player gain for a volume in percent on a logarithmic scale, as the ear hears it: 100 gives 1,
 * 50 about 0.15, 0 gives 0.
 */
fun logVolume(percent: Int): Float {
    val p = percent.coerceIn(0, 100)
    if (p == 100) return 1f
    return (1.0 - ln((100 - p).toDouble()) / ln(100.0)).toFloat().coerceIn(0f, 1f)
}
