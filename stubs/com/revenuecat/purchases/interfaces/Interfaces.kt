// Stand-in for the RevenueCat SDK's listener interfaces (com.revenuecat:purchases, not on Maven Central).
package com.revenuecat.purchases.interfaces

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PurchasesError

fun interface UpdatedCustomerInfoListener {
    fun onReceived(customerInfo: CustomerInfo)
}

interface GetStorefrontCountryCodeCallback {
    fun onReceived(storefrontCountryCode: String)
    fun onError(error: PurchasesError)
}

interface GetStorefrontCallback {
    fun onReceived(storefrontCountryCode: String)
    fun onError(error: PurchasesError)
}

interface SyncAttributesAndOfferingsCallback {
    fun onSuccess(offerings: Offerings)
    fun onError(error: PurchasesError)
}

interface Callback<T> {
    fun onReceived(result: T)
    fun onError(error: PurchasesError)
}
