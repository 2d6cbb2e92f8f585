package app.copy

import app.analytics.AnalyticsTracker
import app.consent.TaggedHolder
import app.home.model.PaywallDoor
import kotlinx.coroutines.flow.first
import timber.log.Timber

/**
 * Waits for the paywall state of [request], builds the activation row from
 * [copy] and sends it to [activationSink]; sends nothing when there is no row.
 */
class UpgradeCopyActivationCoroutine(
    private val client: TaggedHolder,
    private val request: PaywallDoor,
    private val copy: PaywallCopy,
    private val billingAvailable: () -> Boolean,
    private val activationSink: AnalyticsTracker,
) {
    suspend fun run() {
        // Suspends until the door's terms are published; earlier states are skipped.
        val main = client.flowFor(request).first { it != null }!!
        // Billing availability is read once, after the terms arrive.
        val available = billingAvailable()
        val data = copy.buildActivationRow(main.state, available)
        // A null row sends no event.
        if (data == null) {
            Timber.tag("UpgradeCopy").d("no activation row: screen=${copy.screen.name}")
            return
        }
        activationSink.trackEventWithProperties(data.eventName, data.params)
    }
}
