package app.consent

/** Where a consent answer was given. */
enum class ConsentSurface(val analyticsValue: String) {
    CONSENT_SCREEN("consent_screen"),
    CONSENT_SCREEN_CUSTOMIZE("consent_screen_customize"),
    SETTINGS_PRIVACY_PREFERENCES("settings_privacy_preferences"),
    DEBUG_DEVELOPER_ROW("debug_developer_row"),
}
