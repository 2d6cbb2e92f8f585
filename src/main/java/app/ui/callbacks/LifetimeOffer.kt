/*
 * Pairs the offered price text of a lifetime purchase with its billing line choice.
 */
package app.ui.callbacks

import app.premium.BillingLineChoice

data class LifetimeOffer(
    val priceOffered: String,
    val lifetimeBillingLineChoice: BillingLineChoice,
)
