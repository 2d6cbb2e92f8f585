package app.core

/**
 * Remembers the content language the ambient sounds list was last filled in, so a refresh runs only
 * when the list is missing or was filled in another language. Written from its callers
 * (FirestoreAmbientRepo, AmbientSoundsRefresh).
 */
class ConnectivityChecker {
    @Volatile
    private var language: String? = null

    /** True when no list has been filled yet, or it was filled in another language. */
    fun shouldRefresh(currentLanguage: String): Boolean = language != currentLanguage

    fun setLanguage(currentLanguage: String) {
        language = currentLanguage
    }

    /** True only when a list was filled and in a language other than [currentLanguage]. */
    fun isLanguageChanged(currentLanguage: String): Boolean {
        val filledIn = language
        return filledIn != null && filledIn != currentLanguage
    }
}
