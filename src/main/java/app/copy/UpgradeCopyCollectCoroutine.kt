/*
 * Subscribes to the request's flow and hands each emission to the collector through a
 * LambdaDispatcher.
 */
package app.copy

import app.callbacks2.LambdaDispatcher
import app.consent.TaggedHolder
import app.home.model.BillingTerms
import app.home.model.PaywallDoor

/**
 * Collects the paywall state of [request] into [collector].
 */
class UpgradeCopyCollectCoroutine(private val client: TaggedHolder, private val request: PaywallDoor, private val collector: (BillingTerms?) -> Unit) {
    suspend fun run() {
        val flow = client.flowFor(request)
        // Suspends while the flow keeps emitting; cancelling the caller stops the collection.
        flow.collect(LambdaDispatcher(21, collector))
    }
}
