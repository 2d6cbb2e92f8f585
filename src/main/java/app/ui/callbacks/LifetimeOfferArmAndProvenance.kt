/*
 * Holds a lifetime offer's price and billing line, with the served offering id and the
 * price-source flags.
 */
package app.ui.callbacks

import app.premium.BillingLineChoice

data class LifetimeOfferArmAndProvenance(
    val lifetimePriceOffered: String,
    val lifetimeBillingLineChoice: BillingLineChoice,
    val servedOfferingId: String,
    val pricesAreFromSnapshot: Boolean,
    val aFetchIsInFlight: Boolean
)
