/*
 * Turns a settings-row key into a Place only when the text after the prefix is exactly two letters
 * and normalization succeeds, and returns null otherwise.
 */
package app.consent

object SettingsRowParser {
    // A two-letter country code after the settings-row prefix.
    val countryCodePattern = Regex("^[A-Za-z]{2}$")

    fun parseSettingsRow(key: String): Place? {
        if (key.startsWith("ad_tracking_settings_row_")) {
            val countryCode = key.removePrefix("ad_tracking_settings_row_")
            if (countryCodePattern.matches(countryCode)) {
                // For example, "ad_tracking_settings_row_de" yields "de" for normalization, while
                // "..._row_deu" fails the pattern first.
                val normalizedCountryCode = (CountryCodes.normalizeCountryCode(
                    countryCode
                ) ?: return null)
                return Place(normalizedCountryCode)
            }
        }
        return null
    }

    val defaultMode: RowVisibility = RowVisibility.HIDDEN
}
