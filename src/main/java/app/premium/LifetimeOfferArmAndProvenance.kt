/*
 * Pairs a Lifetime price and billing line choice with its offering and fetch status.
 */
package app.premium

data class LifetimeOfferArmAndProvenance(
    val lifetimePriceOffered: String,
    val lifetimeBillingLineChoice: BillingLineChoice,
    val servedOfferingId: String,
    val pricesAreFromSnapshot: Boolean,
    val aFetchIsInFlight: Boolean,
)
