package pricing

import app.copy.OfferTokenType
import app.copy.PaywallCopy
import app.copy.WordingBuilder

/**
 * The yearly plan's figures for the paywall's wording: currency code, formatted yearly price, the
 * trial length to show (7 when the store gave none) and the store's own trial length, if any.
 */
class PriceInfo(
    val currencyCode: String,
    val yearlyPrice: String,
    val trialDays: Int,
    val storeTrialDays: Int?,
) {
    /** The values for [copy]'s templates: the yearly price, and the trial days only when the store gave them. */
    fun tokensFor(copy: PaywallCopy): WordingBuilder =
        WordingBuilder.EMPTY
            .withString(OfferTokenType.PRICE, yearlyPrice)
            .withInteger(OfferTokenType.DAYS, storeTrialDays)
}
