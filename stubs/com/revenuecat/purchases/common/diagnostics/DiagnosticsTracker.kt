// Stand-in for the RevenueCat SDK's DiagnosticsTracker (com.revenuecat:purchases, not on Maven Central). The app's merged
// runnables call its background-work entry; the stand-in has no background work of its own, so it runs
// the given work at once.
package com.revenuecat.purchases.common.diagnostics

object DiagnosticsTracker {
    @JvmStatic
    fun a(work: (() -> Unit)?) {
        work?.invoke()
    }
}
