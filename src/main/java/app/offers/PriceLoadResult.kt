package app.offers

/** How a price load ended. */
sealed class PriceLoadResult {
    /** Prices came from the store's offerings. */
    data class Loaded(val offeringId: String) : PriceLoadResult()

    /** The store gave no offerings; the shown prices stay as they were. */
    data class Failed(val reason: String) : PriceLoadResult()
}
