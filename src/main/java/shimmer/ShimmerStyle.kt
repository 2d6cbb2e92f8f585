package shimmer

/**
 * The sweep of the loading shimmer, read from the app's shimmer style: tilt in degrees, the
 * band's dropoff and intensity, its width as a share of the tile, the optional base and highlight
 * alphas, and one sweep's duration.
 */
data class ShimmerStyle(
    val angle: Float,
    val secondaryWidth: Float,
    val primaryWidth: Float,
    val tileScale: Float,
    val startAlpha: Float?,
    val endAlpha: Float?,
    val cycleMs: Long,
)
