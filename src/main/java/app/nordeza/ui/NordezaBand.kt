package app.nordeza.ui

/**
 * The band tabs of the creation screen, in tab order, with their beat range in hertz.
 */
enum class NordezaBand(val min: Float, val max: Float) {
    DELTA(0.5f, 4f),
    THETA(4f, 8f),
    ALPHA(8f, 13f),
    BETA(13f, 30f),
    GAMMA(30f, 40f);

    val tabIndex: Int get() = ordinal

    companion object {
        /** Lower bounds are inclusive, as in [ShimmerHelper.bandForFrequency]. */
        fun bandForFrequency(freq: Float): NordezaBand = when {
            freq < 4f -> DELTA
            freq < 8f -> THETA
            freq < 13f -> ALPHA
            freq < 30f -> BETA
            else -> GAMMA
        }
    }
}
