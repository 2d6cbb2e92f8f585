/*
 * Immutable value holding subscription prices as strings, trial and special-offer flags, a
 * currency code and untyped available packages.
 */
package app.sound.model

data class SubscriptionInfo(
    val monthlyPrice: String,
    val yearlyPrice: String,
    val yearlySpecialOfferPrice: String,
    val lifetimePrice: String,
    val isYearlyFreeTrialAvailable: Boolean,
    val isSpecialOfferYearlyAvailable: Boolean,
    val currencyCode: String,
    val availablePackages: List<Any>,
)
