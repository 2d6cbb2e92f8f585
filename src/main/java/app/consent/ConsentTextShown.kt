package app.consent

/**
 * Which consent text was on screen: the built-in text, the language and id of the
 * published text, and its published lines.
 */
data class ConsentTextShown(
    val builtInText: BuiltInText,
    val textLanguage: Language?,
    val textId: ConsentTextId,
    val publishedLines: Map<ConsentLine, String>
)
