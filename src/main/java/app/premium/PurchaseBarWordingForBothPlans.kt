/*
 * Pairs monthly and yearly purchase wording with a yearly free-trial flag.
 */
package app.premium

data class PurchaseBarWordingForBothPlans(
    val monthly: PurchaseBarWording,
    val yearly: PurchaseBarWording,
    val aFreeTrialExistsOnTheYearlyPlan: Boolean,
)
