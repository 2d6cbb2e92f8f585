package app.consent

/** The four consent values to publish to AppsFlyer. */
data class AppsFlyerConsentValues(
    val isUserSubjectToGdpr: Boolean,
    val hasConsentForDataUsage: Boolean?,
    val hasConsentForAdsPersonalization: Boolean?,
    val hasConsentForAdStorage: Boolean?
)
