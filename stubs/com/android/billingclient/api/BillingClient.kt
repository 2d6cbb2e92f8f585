// Stand-in for Google Play Billing (com.android.billingclient:billing), which Maven Central does not serve.
// There is no store here: a connection sets up, and every purchase query answers OK with no purchases,
// so nothing is ever owned.
package com.android.billingclient.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

/**
 * The context is not read; the library instead builds its client through
 * BillingClient.newBuilder(context).
 */
class BillingClient(context: Context) {
    private val main = Handler(Looper.getMainLooper())
    private var connected = false

    fun startConnection(listener: BillingClientStateListener) {
        connected = true
        // This always gives OK, posted to the main looper, where the library reports the store
        // service's actual setup result.
        main.post { listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, "")) }
    }

    fun endConnection() {
        connected = false
    }

    fun isReady(): Boolean = connected

    /** Answers OK with no purchases: nothing is owned. */
    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        main.post { listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK, ""), emptyList()) }
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String)

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder {
        /**
         * This defaults to SUBS, where the library's build throws if no product type was set.
         */
        private var productType = BillingClient.ProductType.SUBS
        fun setProductType(productType: String) = apply { this.productType = productType }
        fun build() = QueryPurchasesParams(productType)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** A purchase as the store reports it, read from its JSON. */
class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)
    val purchaseState: Int get() = json.optInt("purchaseState", PurchaseState.PURCHASED)
    val products: List<String> get() = json.optJSONArray("productIds")?.let { a -> List(a.length()) { a.getString(it) } } ?: emptyList()
    val purchaseToken: String get() = json.optString("purchaseToken", json.optString("token"))
    val purchaseTime: Long get() = json.optLong("purchaseTime")
    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", true)

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
