/*
 * Defines the subscription contract as a small abstract block plus many default members. The
 * abstract block holds the access checks, the store calls and the StateFlows of entitlement,
 * prices, trial facts and purchase state. Every default member only forwards to one abstract
 * member, so an implementation's value for that member is what all its aliases return. The flows
 * are read-only here: writes go through setPurchaseState, updateCustomerInfo, refreshOfferings and
 * fetchCustomerInfo. refresh is the only default with its own steps, reaching the Purchases
 * singleton directly.
 */
package app.repository

import app.home.model.PaywallOverride
import app.home.model.SubscriptionTier
import app.premium.BillingLineChoice
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import kotlinx.coroutines.flow.StateFlow

/**
 * The subscription state the screens and services read (implemented by [SubscriptionRepository]).
 * The members below the first block are the other names callers use for the same state.
 */
interface SubscriptionRepository2 {
    /**
     * The one access check behind hasAccess, isPro, isPremium, isSubscribed, hasActiveSubscription
     * and refresh's answer.
     */
    fun hasProAccess(): Boolean
    /** The listener holds PRO (PremiumTabUpdater's userSub?.hasAccess). */
    val hasAccess: Boolean get() = hasProAccess()
    fun hasProAccessWithoutOverride(): Boolean
    fun restoreFromCache()
    fun getAppUserID(): String
    fun trackCustomPaywallImpression(paywallId: String)
    fun setPurchaseState(state: PurchaseState)
    fun updateCustomerInfo(customerInfo: CustomerInfo)
    /** Starts a price load from the store; callers do not wait for it. */
    fun refreshOfferings()
    fun fetchCustomerInfo()
    /** The Play entitlement facts that go with subscription events. */
    fun buildAnalyticsProps(): Map<String, Any>
    var paywallOverride: PaywallOverride

    /**
     * This instance is returned by eight alias properties below, by subscriptionState() and by the
     * isPremium extension, so every collector observes the same value.
     */
    val isEntitled: StateFlow<Boolean>
    val ownershipReady: StateFlow<Boolean>
    /**
     * Null until an offering is known; currentOffering() takes its value once at call time and
     * does not follow later changes.
     */
    val offering: StateFlow<Offering?>
    val monthlyPrice: StateFlow<String>
    val yearlyPrice: StateFlow<String>
    val specialOfferPrice: StateFlow<String>
    val lifetimePrice: StateFlow<String>
    val ownsLifetime: StateFlow<Boolean>
    val finalPaymentLine: StateFlow<BillingLineChoice>
    val hasTrial: StateFlow<Boolean>
    val trialDays: StateFlow<Int?>
    val specialOfferTrialDays: StateFlow<Int?>
    val specialOfferHasTrial: StateFlow<Boolean>
    val currency: StateFlow<String>
    val savePercent: StateFlow<Int?>
    val monthlyPerWeek: StateFlow<String>
    val yearlyPerWeek: StateFlow<String>
    val offeringId: StateFlow<String>
    val monthlyPriceMicros: StateFlow<Long>
    val yearlyPriceMicros: StateFlow<Long>
    val specialOfferPriceMicros: StateFlow<Long>
    val lifetimePriceMicros: StateFlow<Long>
    val subscriptionTier: StateFlow<SubscriptionTier>
    val pricesFromSnapshot: StateFlow<Boolean>
    val purchaseState: StateFlow<PurchaseState>
    val fetchInFlight: StateFlow<Boolean>

    // ---- the same state under the names other callers use ----

    fun isPro(): Boolean = hasProAccess()
    fun isPremium(): Boolean = hasProAccess()
    fun isSubscribed(): Boolean = hasProAccess()
    fun hasActiveSubscription(): Boolean = hasProAccess()

    /** Asks the store for fresh customer info (when configured) and answers with the current access. */
    fun refresh(): Boolean {
        // Without this check, refresh would reach the shared Purchases instance before the SDK is
        // configured; when unconfigured it only reports the access already known.
        if (Purchases.isConfigured) {
            // getCustomerInfoWith takes the error callback first and the success callback second,
            // so failures are dropped and new info reaches updateCustomerInfo only later, on the
            // success callback.
            Purchases.sharedInstance.getCustomerInfoWith({ }, { updateCustomerInfo(it) })
        }
        // The fetch above has not finished at this point, so this returns the access held before
        // it; the updated answer arrives later through isEntitled.
        return hasProAccess()
    }

    /**
     * Returns the isEntitled instance itself, not a derived flow.
     */
    fun subscriptionState(): StateFlow<Boolean> = isEntitled
    fun currentOffering(): Offering? = offering.value
    fun onCustomerInfoUpdated(customerInfo: CustomerInfo) = updateCustomerInfo(customerInfo)
    fun trackPaywallImpression(paywallId: String) = trackCustomPaywallImpression(paywallId)
    /**
     * setPaywallState, onPaywallState and publishResult all pass the state unchanged to
     * setPurchaseState, the one writer of the purchaseState flow that purchaseStateFlow and
     * paywallStateFlow expose.
     */
    fun setPaywallState(state: PurchaseState) = setPurchaseState(state)
    fun onPaywallState(state: PurchaseState) = setPurchaseState(state)
    fun publishResult(state: PurchaseState) = setPurchaseState(state)
    fun resetPurchaseState() = setPurchaseState(ReceiptStore.INSTANCE)

    /**
     * These getters keep no state and re-read their source on each access, so they can never
     * disagree with it.
     */
    val isSubscribed: StateFlow<Boolean> get() = isEntitled
    val entitlementFlow: StateFlow<Boolean> get() = isEntitled
    val statusFlow: StateFlow<Boolean> get() = isEntitled
    val subscriptionFlow: StateFlow<Boolean> get() = isEntitled
    val premiumState: StateFlow<Boolean> get() = isEntitled
    val hasProFlow: StateFlow<Boolean> get() = isEntitled
    val isPremiumActive: StateFlow<Boolean> get() = isEntitled
    val state: StateFlow<Boolean> get() = isEntitled
    /**
     * isTrialActive, trialFlow and yearlyTrialEligible all read hasTrial.
     */
    val isTrialActive: StateFlow<Boolean> get() = hasTrial
    val isOfferActive: StateFlow<Boolean> get() = specialOfferHasTrial
    val trialDaysFlow: StateFlow<Int?> get() = trialDays
    val yearlyTrialFlow: StateFlow<Int?> get() = trialDays
    val trialFlow: StateFlow<Boolean> get() = hasTrial
    val discountPercentFlow: StateFlow<Int?> get() = specialOfferTrialDays
    val monthlyFlow: StateFlow<String> get() = monthlyPrice
    val yearlyPriceFlow: StateFlow<String> get() = yearlyPrice
    /**
     * priceTextFlow, primaryPrice, yearlyPriceFlow, yearlySnapshotFlow and secondHeadlinePrice all
     * read yearlyPrice; introPriceTextFlow and secondaryPrice read specialOfferPrice.
     */
    val priceTextFlow: StateFlow<String> get() = yearlyPrice
    val introPriceTextFlow: StateFlow<String> get() = specialOfferPrice
    val primaryPrice: StateFlow<String> get() = yearlyPrice
    val secondaryPrice: StateFlow<String> get() = specialOfferPrice
    /**
     * Reads the live monthlyPrice flow; only pricesFromSnapshot tells whether the shown prices
     * came from a snapshot.
     */
    val monthlySnapshotFlow: StateFlow<String> get() = monthlyPrice
    val yearlySnapshotFlow: StateFlow<String> get() = yearlyPrice
    val priceSnapshotFlow: StateFlow<Boolean> get() = pricesFromSnapshot
    val fromSnapshot: StateFlow<Boolean> get() = pricesFromSnapshot
    val entitlementSnapshot: StateFlow<Boolean> get() = pricesFromSnapshot
    val planTypeFlow: StateFlow<SubscriptionTier> get() = subscriptionTier
    val activeOfferingIdFlow: StateFlow<String> get() = offeringId
    val monthlyPriceMicrosFlow: StateFlow<Long> get() = monthlyPriceMicros
    val yearlyPriceMicrosFlow: StateFlow<Long> get() = yearlyPriceMicros
    val specialOfferPriceMicrosFlow: StateFlow<Long> get() = specialOfferPriceMicros
    /**
     * Both special-offer micros names read the same specialOfferPriceMicros flow.
     */
    val specialOfferYearlyPriceMicros: StateFlow<Long> get() = specialOfferPriceMicros
    val purchaseStateFlow: StateFlow<PurchaseState> get() = purchaseState
    val paywallStateFlow: StateFlow<PurchaseState> get() = purchaseState

    // The names the paywall screens read the same prices under.
    val firstHeadlinePrice: StateFlow<String> get() = monthlyPrice
    val secondHeadlinePrice: StateFlow<String> get() = yearlyPrice
    val yearlyTrialEligible: StateFlow<Boolean> get() = hasTrial
    /**
     * Exposes finalPaymentLine under the paywall's name.
     */
    val billingLineChoice: StateFlow<BillingLineChoice> get() = finalPaymentLine
    val productId: StateFlow<String> get() = currency
    val offeringsRequestTimeMs: StateFlow<Long> get() = monthlyPriceMicros
    val entitlementCheckTimeMs: StateFlow<Long> get() = yearlyPriceMicros
    val offeringsFetchTimeMs: StateFlow<Long> get() = lifetimePriceMicros
}

/** Premium as a flow, under the name the upgrade sheets collect (the same flag as [SubscriptionRepository2.isEntitled]). */
val SubscriptionRepository2.isPremium: StateFlow<Boolean> get() = isEntitled
