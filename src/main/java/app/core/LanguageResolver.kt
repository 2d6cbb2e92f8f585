package app.core

import android.icu.util.ULocale
import android.os.Build
import java.util.Locale

object LanguageResolver {
    private val basicLanguages = setOf(
        "en",
        "pl",
        "es",
        "pt",
        "de",
        "fr",
        "it",
        "id",
        "nl",
        "sv",
        "hi",
    )

    // Full translation list; resolution uses [basicLanguages].
    private val allLanguages = setOf(
        "en", "pl", "es", "pt", "de", "fr", "it",
        "id", "ru", "nl", "tr", "ja", "ko", "sv",
        "ro", "hi", "cs", "uk", "hu", "el",
        "vi", "th", "ms", "da", "nb", "fi",
        "sk", "bg", "hr", "zh-CN", "zh-TW", "sl", "lt", "et",
        "ca", "lv",
    )

    /**
     * Any resolved code outside this set becomes "en".
     */
    private val supportedLanguages = basicLanguages

    val regionalVariants = mapOf(
        "es" to "es-419",
        "pt" to "pt-BR",
        "pl" to "pl-PL"
    )

    // Legacy language codes mapped to their current forms.
    private val legacyCodes = mapOf("in" to "id", "iw" to "he", "ji" to "yi")

    /** The languages the app ships translations for. */
    val shippedLanguages: Set<String> get() = allLanguages

    /** Legacy language codes and the codes they stand for. */
    val languageAliases: Map<String, String> get() = legacyCodes

    fun resolveLanguage(): String {
        val locale = getInterfaceLocale()

        // Java can report the old codes "in", "iw" and "ji"; they are mapped so that "in" is
        // checked as "id".
        var resolved = locale.language
        legacyCodes[resolved]?.let { resolved = it }

        if (resolved == "zh") {
            // With no explicit script, ICU's likely subtags decide, e.g. zh-TW gives "Hant" and
            // zh-CN gives "Hans". Anything other than "Hant" is treated as simplified.
            val script = locale.script.ifEmpty {
                ULocale.addLikelySubtags(ULocale.forLocale(locale)).script
            }

            resolved = if (script == "Hant") "zh-TW" else "zh-CN"
        }

        if (resolved !in supportedLanguages) {
            resolved = "en"
        }

        return resolved
    }

    // On API 33+ the default locale is used; below that, the first application locale.
    fun getInterfaceLocale(): Locale {
        if (Build.VERSION.SDK_INT >= 33) {
            return Locale.getDefault()
        }

        // An empty application locale list yields null here, so the default locale is used.
        return getApplicationLocales2().get(0) ?: Locale.getDefault()
    }
}
