package app.copy

import android.content.Context
import app.core.readSupportedLocales
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Remote copy for the premium paywall. A published key's value replaces the bundled text only
 * when its source is 2, it is non-blank after trimming and it is at most twice as long as the
 * bundled text. The bundled text is shown otherwise, and also whenever the phone's language is
 * not English and the app ships its own translation for that language.
 */
object PremiumCardCopy {

    /** Application context used for the resource lookups; nothing is warmed while it is null. */
    @Volatile
    @JvmField
    var appContext: Context? = null

    /** Generation of the last warm that stored its results; guarded by [cacheLock]. */
    @JvmField
    var warmedVersion = 0

    /** Remote keys read by the warm step. */
    @JvmField
    val copyKeys = listOf(
        "paywall_features_row_4",
        "paywall_cta_button_trial",
        "paywall_cta_button_no_trial",
        "paywall_cta_line_trial",
        "paywall_cta_line_no_trial",
        "paywall_cta_variant_id",
    )

    /**
     * Key -> validated remote value. Replaced as a whole by the warm step under [cacheLock],
     * never changed in place.
     */
    @Volatile
    @JvmField
    var copyMap: Map<String, String> = emptyMap()

    @JvmField
    val warmCount = AtomicInteger(0)

    /** Guards [warmedVersion], [copyMap] and [UpgradeCopyManager.publishedState] together. */
    @JvmField
    val cacheLock = Any()

    @JvmField
    val warmScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** The launch code's name for [appContext]. */
    var context: Context?
        get() = appContext
        set(value) { appContext = value }

    /** Generation numbers handed to the warms the launch code starts. */
    @JvmField
    val generation = AtomicInteger(0)

    val scope: CoroutineScope get() = warmScope

    /** Warms the paywall copy again from the activated values, as a newer generation. */
    @JvmStatic
    fun refresh(context: Context) {
        if (appContext == null) appContext = context.applicationContext
        val remote = runCatching { FirebaseRemoteConfig.getInstance() }.getOrNull() ?: return
        val next = generation.incrementAndGet()
        warmScope.launch { watchFetch(remote, next) }
    }

    /**
     * Reads and validates the published paywall copy and upgrade copy of [remote] and stores them
     * (PremiumCardCopyWarmer), unless a warm of the same or a newer [executionGeneration] has
     * already stored its results.
     */
    @JvmStatic
    suspend fun watchFetch(remote: FirebaseRemoteConfig, executionGeneration: Int) {
        PremiumCardCopyWarmer(remote, executionGeneration).warm()
    }

    /**
     * Returns the published text for the fourth feature row when the locale allows it,
     * otherwise the bundled resource.
     */
    @JvmStatic
    fun featuresRowText(context: Context): CharSequence {
        // Both branches fall back to the same bundled resource when no validated value is stored.
        return if (!PremiumCardCopy.isLocaleSupported(context)
        ) context.getText(2132017966)
        else PremiumCardCopy.copyMap["paywall_features_row_4"] ?: context.getText(2132017966)
    }

    /** The published call-to-action words (the paywall_cta_* values of [copyMap]) for the premium tab's yearly texts. */
    val ctaCopyOverrides: Map<String, String> get() = copyMap.filterKeys { it.startsWith("paywall_cta_") }

    /** Published call-to-action words are used where the locale takes published copy, as in [featuresRowText]. */
    @JvmStatic
    fun isCtaCopyEnabled(context: Context): Boolean = isLocaleSupported(context)

    /**
     * Returns the trimmed remote text when its source is 2 and it is not empty. When [bundledLength]
     * is positive, a text longer than twice that length is rejected and logged.
     */
    @JvmStatic
    fun validateRemoteText(
        remoteText: String,
        remoteDefaultSource: Int,
        bundledLength: Int,
        key: String): String? {

        if (remoteDefaultSource == 2) {

            val trimmed = remoteText.trim()

            // Whitespace-only text trims to empty and is rejected.
            if (trimmed.length != 0) {

                // For example, a 30-character bundled text allows up to 60 characters, and 61 are
                // rejected. A length of zero or less turns the check off.
                if (bundledLength > 0 && trimmed.length > bundledLength * 2) {

                    val tag = "published value for '"

                    Timber.w("[PremiumCardCopy] $tag$key' is ${trimmed.length} chars vs a $bundledLength-char default (over 2x); showing bundled copy")

                    return null
                }

                return trimmed
            }
        }

        return null
    }

    /**
     * Replaces every token of [tokens] in [text] once. Returns null, and logs, when a brace is
     * left afterwards.
     */
    @JvmStatic
    fun applyTokens(
        text: String,
        key: String,
        tokens: Map<String, String>): String? {
        // Each token replaces all of its occurrences, in the map's iteration order. A value that
        // contains a later token's name is replaced again.
        val substituted = tokens.entries.fold(text) { acc, (name, value) -> acc.replace(name, value)
        }
        // A brace left anywhere, including one brought in by a substituted value, rejects the
        // text.
        return substituted.takeUnless { '{' in it || '}' in it }
            ?: null.also {
                Timber.w("[PremiumCardCopy] published value for '%s' left a brace after tokens; showing bundled copy", key)
            }
    }

    /** Length of the bundled text for [key], the base of the remote text's length budget. */
    @JvmStatic
    fun maxCopyLength(context: Context, key: String): Int {
        return when (key) {
            "paywall_cta_button_trial", "paywall_cta_button_no_trial" -> {
                // The budget is the longer of the two bundled button texts, with the plural
                // formatted for 7.
                Math.max(context.resources.getQuantityString(2131886089, 7, 7).length,
                        context.getString(2132017940).length)
            }

            "paywall_cta_line_no_trial", "paywall_cta_line_trial" -> {
                // Both bundled lines are measured with the sample price "$19.99".
                Math.max(context.getString(2132017947, "\$19.99").length,
                        context.getString(2132017946, "\$19.99").length)
            }

            "paywall_features_row_4" -> {
                context.getText(2132017966).length
            }

            else -> {
                // Other keys get a base of 20, which allows up to 40 characters.
                20
            }
        }
    }

    /**
     * True when the phone's primary language is English, or when none of the app's own locales
     * has the phone's language.
     */
    @JvmStatic
    fun isLocaleSupported(context: Context): Boolean {
        // Only the first locale of the configuration is considered.
        val primaryLanguage = context.resources.configuration.locales[0].language

        val locale = primaryLanguage != "en";

        if (locale) {

            val supportedLocales = context.readSupportedLocales()

            // An empty list of app locales leaves the result true.
            if (supportedLocales.isNotEmpty()) {

                for (supported in supportedLocales) {

                    if ((supported as Locale).language == primaryLanguage) return false
                }
            }
        }

        return true
    }
}
