// Stand-in for the RevenueCat Purchases SDK (com.revenuecat:purchases), which Maven Central does not serve.
// It answers unpaid: customer info never holds an active entitlement, a purchase never completes
// (it fails with StoreProblemError), a restore or sync finds nothing. Offerings, prices and the storefront
// country come from the local file offerings.txt beside this class on the class path
// (src/main/resources/com/revenuecat/purchases/offerings.txt).
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.interfaces.GetStorefrontCountryCodeCallback
import com.revenuecat.purchases.interfaces.SyncAttributesAndOfferingsCallback
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.paywalls.events.CustomPaywallImpressionParams

/**
 * Customer info, restore and sync always succeed here, and getCustomerInfo ignores its fetch
 * policy. Unlike the SDK, configure with no app user ID uses the fixed ID "$RCAnonymousID:local"
 * rather than a random anonymous one. logIn reports created as false and leaves appUserID
 * unchanged, so later customer info still carries the configured ID. updatedCustomerInfoListener
 * is never called. The configuration builder ignores the API key and every option except
 * appUserID, and paywall impressions and the Firebase app instance ID are dropped.
 */
class Purchases private constructor(val appUserID: String) {

    var updatedCustomerInfoListener: UpdatedCustomerInfoListener? = null

    private val main = Handler(Looper.getMainLooper())

    private fun unpaidInfo() = CustomerInfo(originalAppUserId = appUserID)

    fun getCustomerInfo(fetchPolicy: CacheFetchPolicy, onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
        main.post { onSuccess(unpaidInfo()) }
    }

    fun getOfferings(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
        main.post {
            val offerings = LocalCatalogue.offerings()
            if (offerings == null) onError(PurchasesError(PurchasesErrorCode.ConfigurationError, "offerings file missing"))
            else onSuccess(offerings)
        }
    }

    /** A purchase never completes here. */
    fun purchase(params: PurchaseParams, onError: (PurchasesError, Boolean) -> Unit, onSuccess: (StoreTransaction?, CustomerInfo) -> Unit) {
        main.post {
            onError(PurchasesError(PurchasesErrorCode.StoreProblemError, "No store on this device: the purchase was not made"), false)
        }
    }

    /** A restore finds no purchase. */
    fun restorePurchases(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
        main.post { onSuccess(unpaidInfo()) }
    }

    fun syncPurchases(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
        main.post { onSuccess(unpaidInfo()) }
    }

    fun logIn(newAppUserID: String, onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo, Boolean) -> Unit) {
        main.post { onSuccess(CustomerInfo(originalAppUserId = newAppUserID), false) }
    }

    fun getStorefrontCountryCode(callback: GetStorefrontCountryCodeCallback) {
        main.post {
            val country = LocalCatalogue.storefront()
            if (country == null) callback.onError(PurchasesError(PurchasesErrorCode.StoreProblemError, "no storefront"))
            else callback.onReceived(country)
        }
    }

    fun syncAttributesAndOfferingsIfNeeded(callback: SyncAttributesAndOfferingsCallback) {
        getOfferings({ callback.onError(it) }, { callback.onSuccess(it) })
    }

    fun trackCustomPaywallImpression(params: CustomPaywallImpressionParams) {}

    fun setFirebaseAppInstanceID(firebaseAppInstanceID: String?) {}

    companion object {
        @Volatile
        private var instance: Purchases? = null

        @JvmStatic
        val isConfigured: Boolean get() = instance != null

        /** Throws until configure() ran, as the SDK does. */
        @JvmStatic
        val sharedInstance: Purchases
            get() = instance ?: throw UninitializedPropertyAccessException(
                "There is no singleton instance. Make sure you configure Purchases before trying to get the default instance."
            )

        @JvmStatic
        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration.appUserID ?: "\$RCAnonymousID:local").also { instance = it }
    }
}

class PurchasesConfiguration private constructor(val appUserID: String?) {
    class Builder(context: Context, apiKey: String) {
        private var appUserID: String? = null
        fun appUserID(appUserID: String?) = apply { this.appUserID = appUserID }
        fun entitlementVerificationMode(mode: EntitlementVerificationMode) = this
        fun dangerousSettings(settings: DangerousSettings) = this
        fun showInAppMessagesAutomatically(show: Boolean) = this
        fun automaticDeviceIdentifierCollectionEnabled(enabled: Boolean) = this
        fun build() = PurchasesConfiguration(appUserID)
    }
}

class DangerousSettings(val autoSyncPurchases: Boolean = true)

enum class EntitlementVerificationMode { DISABLED, INFORMATIONAL }

enum class CacheFetchPolicy { CACHE_ONLY, FETCH_CURRENT, NOT_STALE_CACHED_OR_CURRENT, CACHED_OR_FETCHED }

class PurchaseParams private constructor(val activity: Activity, val packageToPurchase: Package, val oldProductId: String?) {
    class Builder(private val activity: Activity, private val packageToPurchase: Package) {
        private var oldProductId: String? = null
        fun oldProductId(oldProductId: String) = apply { this.oldProductId = oldProductId }
        fun build() = PurchaseParams(activity, packageToPurchase, oldProductId)
    }
}

enum class PurchasesErrorCode(val description: String) {
    UnknownError("Unknown error."),
    PurchaseCancelledError("Purchase was cancelled."),
    StoreProblemError("There was a problem with the store."),
    PurchaseNotAllowedError("The device or user is not allowed to make the purchase."),
    PurchaseInvalidError("One or more of the arguments provided are invalid."),
    ProductNotAvailableForPurchaseError("The product is not available for purchase."),
    ProductAlreadyPurchasedError("This product is already active for the user."),
    NetworkError("Error performing request."),
    InvalidCredentialsError("There was a credentials issue."),
    OperationAlreadyInProgressError("The operation is already in progress."),
    ConfigurationError("There is an issue with your configuration."),
}

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null) {
    val message: String get() = code.description
    override fun toString() = "PurchasesError(code=$code, underlyingErrorMessage=$underlyingErrorMessage, message='$message')"
}

fun Purchases.getCustomerInfoWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) =
    getCustomerInfo(CacheFetchPolicy.CACHED_OR_FETCHED, onError, onSuccess)

fun Purchases.getCustomerInfoWith(fetchPolicy: CacheFetchPolicy, onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) =
    getCustomerInfo(fetchPolicy, onError, onSuccess)

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) =
    getOfferings(onError, onSuccess)

fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (StoreTransaction?, CustomerInfo) -> Unit,
) = purchase(purchaseParams, onError, onSuccess)

fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) =
    restorePurchases(onError, onSuccess)

fun Purchases.syncPurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) =
    syncPurchases(onError, onSuccess)

fun Purchases.logInWith(appUserID: String, onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo, Boolean) -> Unit) =
    logIn(appUserID, onError, onSuccess)
