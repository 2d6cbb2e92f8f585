package app.premium

/**
 * All prices for one offering, together with their snapshot and fetch status.
 */
data class PricingData(
    val isYearlyFreeTrialAvailable: Boolean,
    val monthlyPrice: String,
    val yearlyPrice: String,
    val currencyCode: String,
    val lifetimePrice: String,
    val lifetimeBillingLineChoice: LifetimeBillingLine,
    val servedOfferingId: String,
    val pricesAreFromSnapshot: Boolean,
    val aFetchIsInFlight: Boolean,
)
