package app.repository

/** The prices the home upgrade card last showed, as stored under the lto_price_snapshot_* keys. */
data class PriceSnapshot(
    val monthly: String,
    val yearly: String,
    val specialOffer: String,
    val hasTrial: Boolean,
    val currency: String?,
)
