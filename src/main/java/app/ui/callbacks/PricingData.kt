package app.ui.callbacks

import app.premium.BillingLineChoice

/**
 * Current products pricing data
 */
data class PricingData(
    val isYearlyFreeTrialAvailable: Boolean,
    val monthlyPrice: String,
    val yearlyPrice: String,
    val currencyCode: String,
    val lifetimePrice: String,
    val lifetimeBillingLineChoice: BillingLineChoice,
    val servedOfferingId: String,
    val pricesAreFromSnapshot: Boolean,
    val aFetchIsInFlight: Boolean
)
