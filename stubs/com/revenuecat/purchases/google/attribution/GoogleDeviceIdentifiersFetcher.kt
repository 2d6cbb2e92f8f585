// Stand-in for the RevenueCat SDK's GoogleDeviceIdentifiersFetcher (com.revenuecat:purchases, not on Maven
// Central): there are no device identifiers to collect here, so the callback gets none.
package com.revenuecat.purchases.google.attribution

import android.app.Application

class GoogleDeviceIdentifiersFetcher {
    companion object {
        @JvmStatic
        fun a(fetcher: GoogleDeviceIdentifiersFetcher, application: Application, completion: (Any?) -> Unit) {
            completion(null)
        }
    }
}
