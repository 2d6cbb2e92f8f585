package app.consent

/**
 * The privacy-preferences page opened from Settings: the switches painted under the given mode
 * together with the text the user is shown.
 */
data class PrivacyPreferencesPage(
    val switchesPaintedUnderMode: AdMode,
    override val shownText: ConsentTextId
) : ConsentSheet {
    /**
     * Always the Settings surface, whatever mode the switches were painted under.
     */
    override val surface: ConsentSurface
        get() = ConsentSurface.SETTINGS_PRIVACY_PREFERENCES
}
