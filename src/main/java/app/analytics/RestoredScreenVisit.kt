package app.analytics

/** A visit to send when the restored Activity becomes visible again. */
data class RestoredScreenVisit(
    val destinationName: String,
    val previousName: String,
)
