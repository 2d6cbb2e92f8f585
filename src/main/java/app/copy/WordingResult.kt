package app.copy

/** What came of checking one published wording: [Accepted] or [Refused]. */
sealed class WordingResult
