package app.copy

/** An accepted wording entry. */
data class Accepted(val value: WordingEntry) : WordingResult()
