package app.consent

/** One read of the published consent texts: each language's outcome, and the keys that name no language. */
data class PublishedConsentTexts(val byLanguage: Map<Language, ConsentResult>, val unrecognizedKeys: List<String>) {

    /** The accepted texts by language. */
    fun accepted(): Map<Language, PublishedConsentText> =
        byLanguage.mapNotNull { (language, outcome) -> (outcome as? Accepted)?.let { language to it.text } }.toMap()
}
