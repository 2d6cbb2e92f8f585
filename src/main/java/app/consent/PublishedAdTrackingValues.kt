package app.consent

/**
 * The published ad-tracking values: the mode values by key, the all-off value (may be null),
 * the settings-row values by key, and whether any value is activated.
 */
data class PublishedAdTrackingValues(
    val modeValuesByKey: LinkedHashMap<String, String?>,
    val allOffValue: String?,
    val settingsRowValuesByKey: LinkedHashMap<String, String?>,
    val anyValueActivated: Boolean
)
