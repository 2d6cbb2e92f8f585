/*
 * Remembers the last language seen; isLanguageChanged stays false until one is set, and with "en"
 * stored, passing "pl" returns true.
 */
package app.core

class LanguageHolder {
    @Volatile
    @JvmField
    var language: String? = null

    fun isLanguageChanged(current: String): Boolean =
        language != null && language != current

    fun setLanguage(language: String) {
        this.language = language
    }
}
