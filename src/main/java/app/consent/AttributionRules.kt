package app.consent

/** Source classification for ad-network keys. */
internal object AttributionRules {
    val NOT_SET_VALUES = setOf("(not set)", "not set", "(not_set)")
    val CLICK_ID_PARAMS = setOf("gclid", "gbraid", "wbraid")
    val GOOGLE_SOURCES = setOf("google", "adwords", "googleads", "google_ads", "admob", "doubleclick")
    val META_SOURCES = setOf("meta", "facebook", "fb", "instagram", "ig", "facebook.com", "instagram.com",
        "apps.facebook.com", "apps.instagram.com", "m.facebook.com", "l.facebook.com")
    /** Allowed shape for a stored campaign value. */
    val CAMPAIGN_PATTERN = Regex("^[a-z0-9_]{1,36}$")
    /** Health-wording screen for campaign tokens. */
    val HEALTH_KEYWORDS = listOf(
        "sleep", "insomnia", "anxi", "stress", "depress", "panic", "pain", "migraine", "headache", "adhd",
        "ptsd", "tinnitus", "trauma", "grief", "health", "mental", "therap", "medic", "focus", "meditat",
        "relax", "calm", "mood", "heal"
    )
    /**
     * This is a substring match, so "unfocused_q3" is rejected through "focus". Callers pass
     * lowercase text, which CAMPAIGN_PATTERN already enforces.
     */
    /** A "not set" placeholder or a health word counts as reserved. */
    fun isReserved(lowerCaseValue: String) = lowerCaseValue in NOT_SET_VALUES || containsHealthKeyword(lowerCaseValue)

    fun containsHealthKeyword(lowerCaseValue: String) = HEALTH_KEYWORDS.any { lowerCaseValue.contains(it) }
}
