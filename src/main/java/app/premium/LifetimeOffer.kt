package app.premium

/** The Lifetime price offered together with its billing line choice. */
data class LifetimeOffer(val priceOffered: String, val lifetimeBillingLineChoice: BillingLineChoice)
