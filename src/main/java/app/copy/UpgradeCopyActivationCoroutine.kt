package app.copy

import app.analytics.AnalyticsTracker
import app.consent.TaggedHolder
import app.home.model.PaywallDoor
import app.offer.SpecialOfferCopy
import kotlinx.coroutines.flow.first
import timber.log.Timber

/**
 * Waits for the paywall state of [request], builds the activation row from
 * [copy] and sends it to [activationSink]; sends nothing when there is no row.
 */
class UpgradeCopyActivationCoroutine(
    private val client: TaggedHolder,
    private val request: PaywallDoor,
    private val copy: SpecialOfferCopy,
    private val billingAvailable: () -> Boolean,
    private val activationSink: AnalyticsTracker,
) {
    suspend fun run() {
        // Suspends until the first state that carries terms; earlier states are skipped, and a
        // flow ending first makes first throw NoSuchElementException.
        val terms = client.flowFor(request).first { it.terms != null }
        val main = terms.terms
        // Billing availability is read once, after the terms arrive.
        val available = billingAvailable()
        val data = copy.activationRow(main, available)
        // A null row sends no event.
        if (data == null) {
            Timber.tag("UpgradeCopy").d("no activation row: screen=${copy.screen.name}")
            return
        }
        activationSink.trackEventWithProperties(data.eventName, data.params)
    }
}
