package app.consent

/**
 * ISO 3166-1 alpha-2 country code (e.g. "US") or an ISO 3166-2 subdivision code
 * (e.g. "CA-QC").
 */
data class Place(val code: String) {
    companion object {
        val CANADA = Place("CA")
        /**
         * Subdivision code that the policy checks alongside Canada for every Canadian candidate.
         */
        val CANADA_QUEBEC = Place("CA-QC")
    }
}
