package app.consent

/** Whether the privacy row is listed in Settings. */
enum class RowVisibility(val value: String) { SHOWN("shown"), HIDDEN("hidden") }
