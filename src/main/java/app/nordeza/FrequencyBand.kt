package app.nordeza

/**
 * Brainwave bands a search word can name; both ends of a range are inclusive.
 */
enum class FrequencyBand(val keyword: String, val lowFrequency: Float, val highFrequency: Float) {
    DELTA("delta", 0.5f, 4f),
    THETA("theta", 4f, 8f),
    ALPHA("alpha", 8f, 13f),
    BETA("beta", 13f, 30f),
    GAMMA("gamma", 30f, 100f),
}
