package app.premium

/**
 * All prices for one offering, together with their snapshot and fetch status.
 * The special offer reads the second set (its price, its trial and the amounts behind them);
 * empty price text means not yet loaded, and both texts must be non-empty before prices are shown.
 */
data class PricingData @JvmOverloads constructor(
    val isYearlyFreeTrialAvailable: Boolean,
    val monthlyPrice: String,
    val yearlyPrice: String,
    val currencyCode: String,
    val lifetimePrice: String,
    val lifetimeBillingLineChoice: BillingLineChoice,
    val servedOfferingId: String,
    val pricesAreFromSnapshot: Boolean,
    val aFetchIsInFlight: Boolean,
    val specialOfferHasFreeTrial: Boolean = false,
    val specialOfferPrice: String = "",
    val amountsAndProvenance: OfferAmountsAndProvenance = OfferAmountsAndProvenance(0L, 0L, false, false),
) {
    constructor(
        specialOfferHasFreeTrial: Boolean,
        monthlyPrice: String,
        specialOfferPrice: String,
        currencyCode: String,
        amountsAndProvenance: OfferAmountsAndProvenance,
    ) : this(
        false, monthlyPrice, "", currencyCode, "", BillingLineChoice.FINAL_PAYMENT_LINE, "",
        amountsAndProvenance.hasCachedData, false, specialOfferHasFreeTrial, specialOfferPrice, amountsAndProvenance,
    )
}

/** The micros behind the special offer's two prices, and whether they come from a stale stored snapshot. */
data class OfferAmountsAndProvenance(
    val monthlyMicros: Long,
    val offerMicros: Long,
    val hasCachedData: Boolean,
    val isStale: Boolean,
)
