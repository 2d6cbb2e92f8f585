// Stand-in for the RevenueCat SDK's store models (com.revenuecat:purchases, not on Maven Central):
// products, prices, billing periods and transactions, with only the members the app reads.
package com.revenuecat.purchases.models

import com.revenuecat.purchases.PresentedOfferingContext
import com.revenuecat.purchases.ProductType

class Price(val formatted: String, val amountMicros: Long, val currencyCode: String)

class Period(val value: Int, val unit: Unit, val iso8601: String) {
    enum class Unit { DAY, WEEK, MONTH, YEAR, UNKNOWN }

    companion object {
        /** Reads an ISO 8601 period such as P7D or P1Y. */
        fun parse(iso8601: String): Period {
            val match = Regex("^P(\\d+)([DWMY])$").find(iso8601)
                ?: return Period(0, Unit.UNKNOWN, iso8601)
            val unit = when (match.groupValues[2]) {
                "D" -> Unit.DAY
                "W" -> Unit.WEEK
                "M" -> Unit.MONTH
                else -> Unit.YEAR
            }
            return Period(match.groupValues[1].toInt(), unit, iso8601)
        }
    }
}

class PricingPhase(val billingPeriod: Period, val price: Price)

class SubscriptionOption(val id: String, val pricingPhases: List<PricingPhase>) {
    val freePhase: PricingPhase? get() = pricingPhases.firstOrNull { it.price.amountMicros == 0L }
}

class StoreProduct(
    val id: String,
    val type: ProductType,
    val price: Price,
    val period: Period?,
    val defaultOption: SubscriptionOption?,
    val subscriptionOptions: List<SubscriptionOption>?,
)

class StoreTransaction(
    val orderId: String?,
    val productIds: List<String>,
    val purchaseToken: String,
    val presentedOfferingContext: PresentedOfferingContext?,
    val purchaseTime: Long = 0L,
)

class Transaction(val transactionIdentifier: String, val productIdentifier: String)
