package app.home.model

/** The interface language differs from the one stored last time; the new tag is stored. */
data class LanguageChanged(val previousLanguageTag: String, val seen: SeenInterfaceLanguage) : LabelProvider {
    override fun label(): String = seen.interfaceLanguageTag
}
