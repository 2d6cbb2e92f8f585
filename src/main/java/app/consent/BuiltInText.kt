package app.consent

/** Which built-in consent text the screen shows: the 27 October text in English or translated, or the older translated 22 October text. */
enum class BuiltInText {
    OCT_27_ENGLISH,
    OCT_27_TRANSLATED,
    OCT_22_TRANSLATED,
}
