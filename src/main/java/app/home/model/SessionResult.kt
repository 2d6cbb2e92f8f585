package app.home.model

/** What came of reading a session's rows: accepted with the rows taken, or rejected with why. */
sealed interface SessionResult
