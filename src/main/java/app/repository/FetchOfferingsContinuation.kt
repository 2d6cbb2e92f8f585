/*
 * Suspends until RevenueCat returns offerings, resuming with them on success and with null on
 * error or when the SDK is not configured. A tracked stage is started and a backstop timeout
 * coroutine is launched first; every exit path cancels the backstop and finishes the stage.
 */
package app.repository

import app.analytics.TraceStage
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

private suspend fun SubscriptionRepository.fetchOfferings(): Offerings? =
    suspendCancellableCoroutine { cont ->
        val offeringsHandle = stageTracker.start(TraceStage.A_STORE_CALLBACK)
        // Backstop in case the store never calls back.
        val backstop = scope.launch { storeCallbackTimeout(offeringsHandle) }
        // sharedInstance throws when RevenueCat has not been configured, and runCatching turns
        // that into the early null return.
        val offerings = runCatching { Purchases.sharedInstance }
            .getOrElse { cause ->
                // Not configured: there is nothing to ask.
                backstop.cancel()
                offeringsHandle.finish()
                o9.c_2.a.w(cause, "OfferingsFetch: RevenueCat not configured, nothing was asked")
                // The isActive check keeps a cancelled continuation from being resumed.
                if (cont.isActive) cont.resume(null)
                return@suspendCancellableCoroutine
            }
        offerings.getOfferingsWith(
            onError = { _ ->
                backstop.cancel()
                offeringsHandle.finish()
                if (cont.isActive) cont.resume(null)
            },
            onSuccess = { received ->
                backstop.cancel()
                offeringsHandle.finish()
                if (cont.isActive) cont.resume(received)
            },
        )
    }
