/*
 * Runs the paywall-state collection while the owner is at least STARTED, cancels it when the owner
 * drops below STARTED, and starts it again on the next start.
 */
package app.copy

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.consent.TaggedHolder
import app.home.model.BillingTerms
import app.home.model.PaywallDoor

/**
 * Runs [UpgradeCopyCollectCoroutine] bound to the lifecycle of [lifecycleOwner].
 */
class LifecycleRepeatCoroutine(
    private val lifecycleOwner: LifecycleOwner,
    private val client: TaggedHolder,
    private val request: PaywallDoor,
    private val collector: (BillingTerms?) -> Unit) {
    /**
     * Returns only once the owner is destroyed.
     */
    suspend fun run() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Each restart builds a new collector coroutine, so the flow is subscribed to again
            // after every stop and start.
            UpgradeCopyCollectCoroutine(client, request, collector).run()
        }
    }
}
