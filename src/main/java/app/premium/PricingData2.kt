package app.premium

/**
 * What SoundItemMapper builds for its kinds other than 0 and 1: the flag and the three texts it
 * combines, with the category filter passed through whole. Written from that caller.
 */
data class PricingData2(
    val flag: Boolean,
    val firstValue: String,
    val secondValue: String,
    val thirdValue: String,
    val categoryFilter: CategoryFilter,
)
