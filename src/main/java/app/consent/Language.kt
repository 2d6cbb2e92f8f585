package app.consent

/** A language the consent text can be published in. */
enum class Language(val value: String) {
    ENGLISH("en"),
    POLISH("pl"),
    SPANISH("es"),
    PORTUGUESE("pt"),
    GERMAN("de"),
    FRENCH("fr"),
    ITALIAN("it"),
    INDONESIAN("id"),
    DUTCH("nl"),
    SWEDISH("sv"),
    HINDI("hi");

    /** The language tag (the upgrade copy reads it under this name). */
    val tag: String get() = value

    /** The language code the consent text logs and stores. */
    val code: String get() = value

    /** The prefix of this language's consent text keys in Remote Config. */
    val keyPrefix: String get() = "ad_consent_text_" + value + "_"

    fun toLocale(): java.util.Locale = java.util.Locale.forLanguageTag(value)

    companion object {
        /** Legacy codes mapped to their current forms. */
        val aliases = mapOf("in" to "id")

        fun findLanguageByCode(languageCode: String): Language? = AdTrackingHelper.findLanguageByCode(languageCode)
    }
}
