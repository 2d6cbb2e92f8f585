package app.consent

import java.util.Locale

object AttributionUtils {
    /** Each attribution field with the payload keys it may be read from, in order. */
    val attributionFieldKeys: List<Pair<String, List<String>>> = listOf(
        "campaign" to listOf("campaign"),
        "adGroup" to listOf("af_adset", "adset"),
        "ad" to listOf("af_ad"),
        "keyword" to listOf("af_keywords", "keyword"),
        "creative" to listOf("creative", "af_creative", "af_ad_id")
    )

    /**
     * 1 to 100 letters, digits, spaces, underscores, dots or hyphens; the empty string fails.
     */
    val valuePattern: Regex = Regex("^[A-Za-z0-9 _.\\-]{1,100}$")

    fun sanitizeAttributionValue(
        value: String
    ): String? {
        if (valuePattern.matches(value)) {
            val lowercase = value.lowercase(Locale.ROOT)
            // Reserved words are checked in lowercase, but the original casing is returned.
            if (!AttributionRules.isReserved(lowercase)) {
                return value
            }
        }
        return null
    }

    /** Strings are trimmed and ints or longs printed; empty results and "null" give null. */
    fun coerceToString(value: Any?): String? {
        val s: String = when (value) {
            is String -> value.trim()
            is Int, is Long -> value.toString()
            else -> return null
        }
        // For example, "  NULL " trims to "NULL" and gives null.
        if (s.isNotEmpty() && !s.equals("null", ignoreCase = true)) {
            return s
        }
        return null
    }
}
