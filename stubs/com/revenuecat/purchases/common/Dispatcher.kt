// Stand-in for the RevenueCat SDK's Dispatcher (com.revenuecat:purchases, not on Maven Central): the
// app's merged runnables hand it work to run; here the work runs at once on the calling thread.
package com.revenuecat.purchases.common

class Dispatcher {
    companion object {
        @JvmStatic
        fun a(runnable: Runnable, dispatcher: Dispatcher) {
            runnable.run()
        }
    }
}
