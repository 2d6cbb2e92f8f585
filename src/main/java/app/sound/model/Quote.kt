package app.sound.model

/**
 * Represents the state of a quote.
 */
data class Quote(
    val quoteId: String,
    val quoteText: String,
    val author: String,
    // The global like count.
    val globalLikeCount: Int,
    val isLikedByUser: Boolean,
    val isQuoteOfDay: Boolean,
    val lastLikedTimestamp: Long?
)
