package app.consent

/**
 * One paint of the privacy-preferences page: the switches together with the mode
 * they were decided under.
 */
data class PrivacyPreferencesPaint(
    val switches: AdTrackingPurposes,
    val decidedUnderMode: AdMode
)
