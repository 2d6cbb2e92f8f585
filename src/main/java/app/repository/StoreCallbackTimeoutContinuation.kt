package app.repository

import app.tracing.Analytics
import kotlinx.coroutines.delay

/**
 * If no store callback arrives within two minutes, the saved prices
 * are taken as final.
 */
internal suspend fun SubscriptionRepository.storeCallbackTimeout(
    offeringsHandle: Analytics,
) {
    delay(120_000L)
    o9.c_2.a.w(
        "OfferingsFetch: no store callback within %d ms — treating the saved prices as final",
        120_000L,
    )
    loadPriceSnapshot(choosePriceMode(offeringsHandle))
    offeringsHandle.finish()
}
