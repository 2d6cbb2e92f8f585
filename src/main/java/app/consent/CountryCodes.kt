package app.consent

/** ISO 3166-1 alpha-2 country codes used for the consent region. */
object CountryCodes {

    /**
     * The EU member states, Iceland, Liechtenstein, Norway, the United Kingdom and Switzerland,
     * plus associated territories and microstates (ISO 3166-1 alpha-2).
     */
    val EeaCountryCodes: Set<String> = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU",
        "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
        "SE", "IS", "LI", "NO", "GB", "CH",
        "AX", "GP", "MQ", "GF", "RE", "YT", "MF", "GI",
        "JE", "GG", "IM", "MC", "SM", "VA", "AD",
    )

    /**
     * Anchored and uppercase-only, so apply it after trimming and uppercasing. uppercase() ignores
     * the device locale, so " de " gives "DE", while "deu" and "D1" give null.
     */
    val TwoLetterCodePattern = Regex("^[A-Z]{2}$")

    /**
     * Canonical form of an ISO 3166-1 alpha-2 code: trimmed, uppercased, two letters —
     * or null (unknown). `ZZ` (unknown region) counts as no usable signal.
     */
    fun normalizeCountryCode(raw: String?): String? =
        raw
            ?.trim()
            ?.uppercase()
            ?.takeIf { it.matches(TwoLetterCodePattern) && it != "ZZ" }
}
