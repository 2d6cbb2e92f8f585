package app.consent

/**
 * The decision to track, with the GDPR and ad-personalization flags. Both flags take part in
 * equals and hashCode: with the multiplier 31, Track(true, true) hashes to 1231 * 31 + 1231 = 39392.
 */
data class Track(
    @JvmField val userIsSubjectToGdpr: Boolean,
    @JvmField val adPersonalizationAllowed: Boolean,
) : TrackingDecision
