package app.consent

/** What came of one language's published consent text: [Accepted], [NotPublished] or [Rejected]. */
sealed interface ConsentResult

/** The language published no consent text key: its built-in text shows. */
object NotPublished : ConsentResult

/** The language's published text was refused as a whole, for the [problems] listed. */
data class Rejected(val problems: List<String>) : ConsentResult
