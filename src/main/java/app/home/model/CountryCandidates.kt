package app.home.model

/** One recent play as the mix picker reads it: its content id, its band condition and its beat frequency. */
data class CountryCandidates(
    val mixId: String,
    val band: BandCondition,
    val beatHz: Float?,
)
