package app.home.model

/**
 * A language change; the tag to store is the new one, [toLanguageTag].
 */
data class Changed(
    val fromLanguageTag: String,
    val toLanguageTag: String,
    val source: LanguageSource,
    val followsPhoneLanguage: Boolean,
) : LabelProvider {
    /**
     * The label is the new tag, the same value that is stored.
     */
    override fun label() = storedLanguageTag
    val storedLanguageTag = toLanguageTag
}
