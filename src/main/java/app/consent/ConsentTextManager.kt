/*
 * Loads the published consent texts from Remote Config in the background and works out which
 * consent text a screen shows. refreshConsentText takes a new generation number, reads the values
 * on a coroutine, builds a result per language with ConsentTextBuilder and hands it to
 * publishConsentText. publishConsentText keeps a result only if its generation is newer than the
 * one already applied, then logs it. resolveShownText reads the accepted map without locking. It
 * compares the device's strings with the untranslated ones to pick the built-in text and language,
 * then uses a saved text, a published text or a built-in id. saveShownText writes the same Bundle
 * keys that resolveShownText reads back.
 */
package app.consent

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import app.sound.model.SoundTagLocalizer
import com.project.rbxproject.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Holds the published consent text accepted for each language and works out which consent
 * text a screen shows.
 */
object ConsentTextManager {

    /**
     * Bundle keys shared by saveShownText and resolveShownText; each published line gets its own
     * key, made of the line prefix followed by the line's key.
     */
    private const val EXTRA_CONSENT_TEXT_BUILT_IN = "consent_text_built_in"
    private const val EXTRA_CONSENT_TEXT_LANGUAGE = "consent_text_language"
    private const val EXTRA_CONSENT_TEXT_ID = "consent_text_id"
    private const val EXTRA_CONSENT_TEXT_LINE_PREFIX = "consent_text_line_"

    /** Version of the last published text applied; older deliveries are ignored. Guarded by [lock]. */
    private var appliedVersion = 0

    /**
     * The accepted published text per language. Empty until the first read answers.
     *
     * Written only under [lock]; volatile because [resolveShownText] reads it without the lock.
     */
    @Volatile
    private var acceptedByLanguage: Map<Language, PublishedConsentText> = emptyMap()

    /** One generation per refresh. */
    private val triggerCount = AtomicInteger(0)

    private val lock = Any()

    /** Handed to the log together with the problems found in a published text. */
    private val logPending = AtomicBoolean(false)

    val refreshLogPending = AtomicBoolean(false)

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * version is the generation from refreshConsentText. For example, if generation 4 has been
     * applied and generation 3 arrives later, the return inside synchronized leaves the whole
     * method, so generation 3 is neither stored nor logged.
     */
    private fun publishConsentText(version: Int, result: PublishedConsentTexts, source: String) {
        // Under the lock, so a delivery that finishes after a newer one cannot replace it.
        synchronized(lock) {
            if (version <= appliedVersion) return
            appliedVersion = version
            acceptedByLanguage = result.accepted()
        }
        // Logging happens outside the lock and works only from this delivery's result, not from
        // the shared map.
        val unrecognizedKeys = result.unrecognizedKeys
        if (result.byLanguage.isEmpty() && unrecognizedKeys.isEmpty()) {
            ConsentLog.info("Consent text ($source): nothing published, the built-in text shows in every language", null)
            return
        }
        val problems = ArrayList<String>()
        // Languages with nothing published are skipped, accepted ones are logged one at a time at
        // info level, and rejections are gathered into a single warning.
        for ((language, outcome) in result.byLanguage) {
            when (outcome) {
                NotPublished -> Unit
                is Accepted -> {
                    val text = outcome.text
                    ConsentLog.info(
                        "Consent text ($source): " + language.code + " text " + text.textId.storedValue +
                            " accepted, lines " + text.lines.keys.joinToString { it.key },
                        null,
                    )
                }
                is Rejected ->
                    problems.add(language.code + " rejected, its built-in text shows: " + outcome.problems.joinToString("; "))
            }
        }
        if (unrecognizedKeys.isNotEmpty()) {
            problems.add("keys naming no language, ignored: " + unrecognizedKeys.joinToString())
        }
        if (problems.isNotEmpty()) {
            // All problems go out in one call, joined with " | ", together with the logPending
            // flag.
            ConsentLog.warnOnce("Consent text ($source): " + problems.joinToString(" | "), null, logPending)
        }
    }

    /** Reads every known consent text key, plus any other published key with the same prefix. */
    private fun readRemoteConfigValues(): LinkedHashMap<String, RemoteTextValue> {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Every known key is read even when unset: an id key plus one key per line for each
        // language. The set drops prefix-lookup keys that are already listed, and keeps known keys
        // first.
        val keys = LinkedHashSet<String>()
        for (language in Language.entries) {
            keys.add(language.keyPrefix + "id")
            for (line in ConsentLine.entries) {
                keys.add(language.keyPrefix + line.key)
            }
        }
        keys.addAll(remoteConfig.getKeysByPrefix("ad_consent_text_"))
        val values = LinkedHashMap<String, RemoteTextValue>()
        for (key in keys) {
            val value = remoteConfig.getValue(key)
            // The value's source is stored next to its string, so the builder gets both.
            values[key] = RemoteTextValue(value.source, value.asString())
        }
        return values
    }

    fun refreshConsentText(context: Context, trigger: String) {
        // The generation is taken on the calling thread before the launch, so the order of calls
        // decides which result wins, not the order in which they finish.
        val generation = triggerCount.incrementAndGet()
        // The application context is captured so the coroutine does not hold on to the caller's
        // context.
        val appContext = context.applicationContext
        scope.launch {
            @Suppress("UNCHECKED_CAST")
            val result = ConsentTextBuilder.buildConsentTexts(readRemoteConfigValues()) { language ->
                SoundTagLocalizer(appContext, 1).invoke(language) as Map<ConsentLine, Int>
            }
            publishConsentText(generation, result, trigger)
        }
    }

    fun resourcesFor(context: Context, locale: Locale): Resources {
        // The current configuration is copied so only the copy's locale changes.
        // createConfigurationContext then yields resources resolved for that locale.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration).resources
    }

    /**
     * Works out which consent text the screen shows. A text saved in [savedState] is kept while
     * it still matches the built-in text and language the screen shows now.
     */
    fun resolveShownText(context: Context, savedState: Bundle?): ConsentTextShown {
        // Decided from the device's own strings: a string that differs from the untranslated
        // one means the built-in text is translated on this screen.
        val referenceStrings = resourcesFor(context, Locale.ROOT)
        // The body is checked before the title. A translated body selects the translated variant
        // of the newer text. If only the title differs, the older translated text is chosen. If
        // neither differs, the English text is shown.
        val oct27Translated = context.getString(R.string.consent_body) != referenceStrings.getString(R.string.consent_body)
        val oct22Translated = context.getString(R.string.consent_title) != referenceStrings.getString(R.string.consent_title)
        val builtInText = when {
            oct27Translated -> BuiltInText.OCT_27_TRANSLATED
            oct22Translated -> BuiltInText.OCT_22_TRANSLATED
            else -> BuiltInText.OCT_27_ENGLISH
        }

        // This is the language part of the first screen locale, or "" when there is none, which
        // then matches no Language.
        val screenLanguageTag = context.resources.configuration.locales[0]?.language ?: ""
        val screenBody = context.getString(R.string.consent_body)
        // True when this device's resources for that language give exactly the body the screen
        // shows.
        val deviceOffers = { language: Language ->
            screenBody == resourcesFor(context, language.toLocale()).getString(R.string.consent_body)
        }
        // Translated body: the screen language counts only if it is known, is not English and the
        // device offers it; otherwise it is null, like the older text.
        val translationShown: Language? = when (builtInText) {
            BuiltInText.OCT_27_ENGLISH -> Language.ENGLISH
            BuiltInText.OCT_27_TRANSLATED ->
                Language.findLanguageByCode(screenLanguageTag)
                    ?.takeUnless { it == Language.ENGLISH }
                    ?.takeIf(deviceOffers)
            BuiltInText.OCT_22_TRANSLATED -> null
        }

        if (savedState != null) {
            // A missing or unknown built-in name, or a missing id, leaves restored null. An
            // unreadable language code restores a null language.
            val restored = savedState.getString(EXTRA_CONSENT_TEXT_BUILT_IN)
                ?.let { stored -> BuiltInText.entries.find { it.name == stored } }
                ?.let { builtIn ->
                    savedState.getString(EXTRA_CONSENT_TEXT_ID)?.let { id ->
                        val language = savedState.getString(EXTRA_CONSENT_TEXT_LANGUAGE)
                            ?.let { Language.findLanguageByCode(it) }
                        val lines = LinkedHashMap<ConsentLine, String>()
                        for (line in ConsentLine.entries) {
                            val text = savedState.getString(EXTRA_CONSENT_TEXT_LINE_PREFIX + line.key)
                            if (text != null) {
                                lines[line] = text
                            }
                        }
                        ConsentTextShown(builtIn, language, ConsentTextId(id), lines)
                    }
                }
            // A saved text is reused only if both the built-in text and the language still match.
            // Otherwise it falls through and the text is worked out afresh.
            if (restored != null && restored.builtInText == builtInText && restored.textLanguage == translationShown) {
                return restored
            }
        }

        // The volatile map is read once, so every check below uses the same snapshot.
        val accepted = acceptedByLanguage
        // The older translated text never shows published lines.
        if (builtInText == BuiltInText.OCT_22_TRANSLATED) {
            return ConsentTextShown(builtInText, null, ConsentTextId.OCT_22_TEXT, emptyMap())
        }
        if (translationShown == null) {
            return ConsentTextShown(builtInText, null, ConsentTextId.OCT_27_TEXT, emptyMap())
        }
        // With no accepted text for the language, the built-in id is used but the language is
        // still kept.
        val text = accepted[translationShown]
            ?: return ConsentTextShown(builtInText, translationShown, ConsentTextId.OCT_27_TEXT, emptyMap())
        return ConsentTextShown(builtInText, translationShown, text.textId, text.lines)
    }

    /** Saves the shown text so [resolveShownText] can restore it. */
    fun saveShownText(outState: Bundle, shown: ConsentTextShown) {
        outState.putString(EXTRA_CONSENT_TEXT_BUILT_IN, shown.builtInText.name)
        // A null language is saved as null, and on restore this reads back as no language.
        outState.putString(EXTRA_CONSENT_TEXT_LANGUAGE, shown.textLanguage?.code)
        outState.putString(EXTRA_CONSENT_TEXT_ID, shown.textId.storedValue)
        // Only published lines are written; a built-in text saves no line keys.
        for ((line, text) in shown.publishedLines) {
            outState.putString(EXTRA_CONSENT_TEXT_LINE_PREFIX + line.key, text)
        }
    }
}
