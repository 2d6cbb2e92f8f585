package app.consent

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Builds the published consent texts from the Remote Config values. Keys with a
 * language prefix form that language's text. Each language's text is accepted or
 * rejected as a whole and on its own.
 */
object ConsentTextBuilder {

    // The id becomes part of the consent text id, so keep it to a short ASCII charset.
    private val idPattern = Regex("^[A-Za-z0-9._-]{1,40}$")

    // Plain text only.
    private val markupChars = listOf('<', '>')

    /**
     * Returns each language's consent text, accepted or with the reasons it was
     * rejected, together with the keys that belong to no language.
     *
     * @param valuesByKey the values of every consent key, language prefixes included;
     *   only values from the activated Remote Config template count.
     * @param capsIn the caps in effect for a language; a line without one keeps its
     *   default cap.
     */
    fun buildConsentTexts(
        valuesByKey: Map<String, RemoteTextValue>,
        capsIn: (Language) -> Map<ConsentLine, Int>
    ): PublishedConsentTexts {
        // Only values from the activated template count, so a key holding just an in-app default
        // is dropped here and never reaches any language.
        val published = valuesByKey.filterValues { it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE }
        val groups = mutableMapOf<Language, MutableMap<String, RemoteTextValue>>()
        val unmatchedKeys = mutableListOf<String>()

        // Sorting makes unmatchedKeys come out in key order.
        for ((key, value) in published.toSortedMap()) {
            val language = if (key.startsWith("ad_consent_text_")) {
                Language.entries.firstOrNull {
                    // A key equal to the bare prefix matches no language. The first entry in
                    // Language.entries whose prefix fits wins, so entry order decides overlapping
                    // prefixes.
                    key.startsWith(it.keyPrefix) && key.length > it.keyPrefix.length
                }
            } else null

            if (language == null) {
                unmatchedKeys += key
            } else {
                groups.getOrPut(language) { mutableMapOf() }[key] = value
            }
        }

        val textsByLanguage = mutableMapOf<Language, ConsentResult>()

        for (language in Language.entries) {
            // A language with no published key gets no entry at all, not an empty or rejected one.
            val texts = groups[language] ?: continue
            val problems = mutableListOf<String>()
            val caps = capsIn(language)

            if (texts.isEmpty()) {
                textsByLanguage[language] = NotPublished
                continue
            }

            val idKey = language.keyPrefix + "id"
            val lines = mutableMapOf<ConsentLine, String>()

            for ((key, value) in texts.toSortedMap()) {
                // The id is not a line; it is checked on its own below.
                if (key == idKey) continue
                val line = ConsentLine.entries.firstOrNull {
                    language.keyPrefix + it.key == key
                }
                if (line == null) {
                    problems += "$key is not a consent text line"
                    continue
                }
                val text = value.text
                val cap = caps[line] ?: line.baseLength
                // The cap applies to the trimmed length, and the trimmed text is what gets stored.
                val violation = validate(text.trim(), line, cap)
                if (violation != null) problems += "$key $violation"
                else lines[line] = text.trim()
            }

            val id = texts[idKey]?.text?.trim()
            if (id == null) problems += "$idKey is not published"
            else if (!idPattern.matches(id)) problems += "$idKey is not 1 to 40 letters, digits, dots, dashes or underscores"

            // This is added only when nothing else failed, so a language that publishes just its
            // id is rejected instead of accepted with no lines.
            if (lines.isEmpty() && problems.isEmpty()) problems += "$idKey is published with no line"

            if (problems.isEmpty() && id != null) {
                // English ids carry no language code. For example, id "v2" gives
                // "remote_config:v2", while another language gives "remote_config:<code>:v2".
                val textId = if (language == Language.ENGLISH)
                    ConsentTextId("remote_config:$id")
                else ConsentTextId("remote_config:${language.code}:$id")
                textsByLanguage[language] = Accepted(PublishedConsentText(textId, lines))
            } else {
                textsByLanguage[language] = Rejected(problems)
            }
        }
        return PublishedConsentTexts(textsByLanguage, unmatchedKeys)
    }

    /**
     * Why the text is not acceptable, or null when it is: blank, over its cap,
     * containing markup characters, or not naming a word the line requires.
     */
    private fun validate(text: String, line: ConsentLine, cap: Int): String? {
        if (text.isEmpty()) return "is blank"
        // For example, 45 characters against a cap of 40 gives "is 45 characters, over its cap of
        // 40".
        if (text.length > cap) return "is ${text.length} characters, over its cap of $cap"
        if (markupChars.any { it in text }) return "contains markup"
        val lower = text.lowercase()
        val missing = line.requiredWords.filter { word ->
            // Word boundary, so "buds" does not count as "bud".
            !Regex("""\b${Regex.escape(word.lowercase())}\b""").containsMatchIn(lower)
        }
        if (missing.isNotEmpty()) return "does not name ${missing.joinToString(" and ")}"
        return null
    }
}
