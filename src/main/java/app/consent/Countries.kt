/*
 * Wraps a list of candidate countries, each with its reporting signals, as one kind of
 * AdTrackingCandidates.
 */
package app.consent

internal data class Countries(val countries: List<CandidateCountry>) : AdTrackingCandidates
