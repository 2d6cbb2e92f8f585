package app.sound.model

/**
 * Represents the state of a quote.
 */
data class Quote(
    val id: String,
    val quote: String,
    val author: String,
    // The global like count.
    val globalLikeCount: Int,
    val isLikedByUser: Boolean,
    val isQuoteOfDay: Boolean,
    val lastLikedTimestamp: Long?
)
