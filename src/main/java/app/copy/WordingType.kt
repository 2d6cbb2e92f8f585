package app.copy

/** Whether a published wording is shown to everyone or only as a test. */
enum class WordingType { LIVE, TEST }
