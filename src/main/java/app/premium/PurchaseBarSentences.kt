/*
 * Groups monthly and yearly button and billing texts, with separate yearly texts for the trial and
 * no-trial cases.
 */
package app.premium

internal data class PurchaseBarSentences(
    val monthlyButton: CharSequence,
    val monthlyBillingLine: String,
    val yearlyButtonWhenATrialExists: CharSequence,
    val yearlyBillingLineWhenATrialExists: CharSequence,
    val yearlyButtonWhenNoTrialExists: CharSequence,
    val yearlyBillingLineWhenNoTrialExists: CharSequence
)
