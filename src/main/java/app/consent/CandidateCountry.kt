package app.consent

/** A normalized two-letter country code together with the signals that reported it. */
internal data class CandidateCountry(
    val countryCode: String,
    val signals: List<String>,
)
