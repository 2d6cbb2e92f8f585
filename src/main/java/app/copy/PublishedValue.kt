package app.copy

/**
 * One published remote value: [source] is where it came from and [text] its string value.
 */
data class PublishedValue(val source: Int, val text: String)
