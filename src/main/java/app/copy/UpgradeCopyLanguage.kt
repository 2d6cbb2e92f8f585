package app.copy

import app.core.LanguageResolver

/** A language the upgrade copy can be published in, by its language [tag]. */
enum class UpgradeCopyLanguage(val tag: String) {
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
    HINDI("hi"),
    ;

    companion object {
        /** Legacy language codes and the tags they stand for. */
        val aliases: Map<String, String> get() = LanguageResolver.languageAliases
    }
}
