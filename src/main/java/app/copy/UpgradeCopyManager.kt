package app.copy

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import app.core.readSupportedLocales
import com.project.rbxproject.R
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Logs the published upgrade copy and resolves, per surface, whether the
 * fetched words or the built-in words are shown.
 */
object UpgradeCopyManager {

    /** Shipped app locales, read once on first use. */
    @Volatile
    private var shippedLocales: java.util.ArrayList<Locale>? = null

    /** The upgrade copy published now. */
    @Volatile
    var publishedState: WordingVerdicts = WordingVerdicts.EMPTY

    private val WARNED_ONCE = AtomicBoolean(false) // one error per process, then warnings
    val warnedRefused = AtomicBoolean(false)

    private val surfaceCache = ConcurrentHashMap<Any, Any>()

    /**
     * Logs what was published: the accepted entries, and the refused
     * entries and unknown keys as one report.
     */
    fun publishUpgradeCopy(verdicts: WordingVerdicts) {
        // When wordingEnabled is true, resolveCopy gives built-in words for every surface;
        // publishing only logs it and goes on.
        if (verdicts.wordingEnabled) Timber.tag("UpgradeCopy").w("upgrade_copy_off is on: every surface shows its built-in words, labelled bundled")
        val accepted = verdicts.acceptedByKey
        val refused = verdicts.refusedByKey
        val keysWithoutFamilyOrLanguage = verdicts.keysNamingNoFamilyOrLanguage
        // Nothing accepted, refused or unknown: one debug line and no report.
        if (accepted.isEmpty() && refused.isEmpty() && keysWithoutFamilyOrLanguage.isEmpty()) {
            Timber.tag("UpgradeCopy").d("No upgrade copy published: file reads as the build's own words")
            return
        }
        accepted.forEach { (key, entry) ->
            Timber.tag("UpgradeCopy").d("${key.storageKey()} accepted (surface ${entry.screen?.name}): ${entry.wordings.keys.joinToString { it.name }}")
        }
        // Refused entries and unknown keys form one message, so a publication with problems yields
        // a single report.
        val problems = buildList {
            refused.forEach { (key, messages) ->
                add("refused ${key.storageKey()}: ${messages.joinToString("; ")}")
            }
            if (keysWithoutFamilyOrLanguage.isNotEmpty()) {
                add("keys naming no family or language, ignored: ${keysWithoutFamilyOrLanguage.joinToString()}")
            }
        }
        if (problems.isNotEmpty()) {
            logOnce("[UpgradeCopy] ${problems.joinToString(" | ")}", error = null, once = WARNED_ONCE)
        }
    }

    /** Logs the first report through [once] as an error, every later one as a warning. */
    fun logOnce(message: String, error: Throwable?, once: AtomicBoolean) {
        // compareAndSet lets exactly one caller, across threads, take the error path.
        if (once.compareAndSet(false, true)) {
            // With no throwable given, an IllegalStateException carrying the message is logged so
            // the error still has a stack trace.
            Timber.tag("UpgradeCopy").e(error ?: IllegalStateException(message), message)
        } else {
            Timber.tag("UpgradeCopy").w(message)
        }
    }

    /** Resources of [context] with the locale set to [language] alone; English uses the root locale. */
    fun localizedResources(context: Context, language: UpgradeCopyLanguage): Resources {
        // A copy, so the context's own configuration is not changed.
        val config = Configuration(context.resources.configuration)
        // English reads the unqualified default resources through the root locale.
        val locale = if (language == UpgradeCopyLanguage.ENGLISH) Locale.ROOT else Locale.forLanguageTag(language.tag)
        config.setLocale(locale)
        return context.createConfigurationContext(config).resources
    }

    /**
     * The copy for [surface]: the fetched words when an accepted entry exists
     * for the surface's family in the shipped language matching the device
     * locale, otherwise the built-in words.
     */
    fun resolveCopy(context: Context, surface: CopyScreen): PaywallCopy {
        // One snapshot of the published state for the whole resolution.
        val publishedNow = publishedState

        // Switched off, or nothing published for this surface's family.
        if (publishedNow.wordingEnabled || publishedNow.acceptedByKey.keys.none { it.family == surface.family }) {
            return PaywallCopy(surface, null, null, Locale.ROOT, 0)
        }
        val pinned = surface.family
        val locale: Locale? = context.resources.configuration.locales[0]
        val label = context.getString(pinned.labelRes)
        // Two threads may both read the shipped locales; either result is stored, and both are
        // equal.
        val shipped = shippedLocales ?: context.readSupportedLocales().also { shippedLocales = it }
        // The screen shows a language's own words when that language's resources give the same label.
        val screenShowsTheLanguagesOwnWords: (UpgradeCopyLanguage) -> Boolean = { language ->
            localizedResources(context, language).getString(pinned.labelRes) == label
        }
        // The device's primary locale picks the first shipped locale with the same language and
        // script; with no match, English. An unknown tag after alias mapping gives null and the
        // built-in words.
        val systemTranslations: UpgradeCopyLanguage? = locale?.let { deviceLocale ->
            val combined = shipped.firstOrNull { shippedLocale ->
                if (Build.VERSION.SDK_INT >= 33) {
                    LocaleList.matchesLanguageAndScript(shippedLocale, deviceLocale)
                } else {
                    LocaleListCompat.matchesLanguageAndScript(shippedLocale, deviceLocale)
                }
            }
            if (combined != null) {
                val lang = combined.language.lowercase(Locale.ROOT)
                val shippedTag = UpgradeCopyLanguage.aliases[lang] ?: lang
                UpgradeCopyLanguage.entries.firstOrNull { it.tag == shippedTag }
            } else {
                UpgradeCopyLanguage.ENGLISH
            }
        }?.takeIf { screenShowsTheLanguagesOwnWords(it) }
        val confirmedLine = if (publishedNow.wordingEnabled) null else {
            systemTranslations?.let { UpgradeCopyKey(pinned, it) }?.let { publishedNow.acceptedByKey[it] }?.takeIf {
                // An entry with no screen applies to every surface of the family; otherwise only
                // to its own surface.
                it.screen == null || it.screen == surface
            }
        }
        if (systemTranslations != null && confirmedLine != null) {
            Timber.tag("UpgradeCopy").d("Using fetched words for surface=${surface.name}")
            val systemLocale = context.resources.configuration.locales[0] ?: Locale.ROOT
            val accent = ContextCompat.getColor(context, R.color.color_accent_orange)
            return PaywallCopy(surface, systemTranslations, confirmedLine, systemLocale, accent)
        }
        // Otherwise every line keeps its built-in words.
        return PaywallCopy(surface, null, null, Locale.ROOT, 0)
    }
}
