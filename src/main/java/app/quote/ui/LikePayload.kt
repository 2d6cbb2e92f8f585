package app.quote.ui

/** Partial rebind of a quote row after a like toggle: only the count and the liked state change. */
data class LikePayload(val count: Int, val liked: Boolean)
