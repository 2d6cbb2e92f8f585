package app.copy

/**
 * String and integer values by token; each addition returns a new builder and leaves this one unchanged.
 */
class WordingBuilder(
    val strings: Map<OfferTokenType, Any>,
    val integers: Map<OfferTokenType, Any>,
) {
    /** This builder with [value] set for the integer [token]; unchanged when [value] is null. */
    fun withInteger(token: OfferTokenType, value: Int?): WordingBuilder =
        value
            ?.let { WordingBuilder(integers = this.integers + (token to it), strings = strings) }
            ?: this

    /** This builder with [value] set for the string [token]; unchanged when [value] is null or blank. */
    fun withString(token: OfferTokenType, value: String?): WordingBuilder =
        value?.takeIf { it.isNotBlank() }
            ?.let { WordingBuilder(integers = integers, strings = this.strings + (token to it)) }
            ?: this

    companion object {
        /**
         * The starting builder, with no strings and no integers. Chain withString and withInteger
         * from it and keep each returned builder, because none of them changes this one.
         */
        val EMPTY: WordingBuilder = WordingBuilder(emptyMap(), emptyMap())
    }
}
