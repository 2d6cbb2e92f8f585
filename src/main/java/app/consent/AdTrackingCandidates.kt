package app.consent

/** The places the region signals point at: none readable, or a list of countries. */
sealed interface AdTrackingCandidates {
    data object Blocked : AdTrackingCandidates
}
