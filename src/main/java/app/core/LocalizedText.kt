package app.core

/**
 * Picks the text for a locale from a content map keyed by language code (the localisation helpers
 * of the com.bumptech.glide.d_2 bag, getLocalizedString and getLocalizedOrEmpty, written from
 * their documented lookup; that bag does not compile yet). Lookup order: the locale itself, its
 * language part, then "en"; the first non-blank text wins. A null map, or no usable text, gives
 * null.
 */
object LocalizedText {
    fun getLocalizedString(locale: String, map: Map<String, String>?): String? {
        if (map == null) return null
        val language = locale.substringBefore('-').substringBefore('_')
        for (key in linkedSetOf(locale, language, "en")) {
            val text = map[key]
            if (text != null && text.isNotBlank()) return text
        }
        return null
    }

    /** Same lookup as [getLocalizedString], with "" in place of null. */
    fun getLocalizedOrEmpty(locale: String, map: Map<String, String>?): String =
        getLocalizedString(locale, map) ?: ""
}
