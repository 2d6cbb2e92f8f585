package app.premium

/**
 * Empty price text means not yet loaded; both texts must be non-empty before prices are shown.
 */
data class PricingData(
    val specialOfferHasFreeTrial: Boolean,
    val monthlyPrice: String,
    val specialOfferPrice: String,
    val currencyCode: String,
    val amountsAndProvenance: ParsedNumber,
)
