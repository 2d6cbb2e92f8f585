/*
 * Waits 2.5 seconds, then flags Play prices as loaded and marks ownership ready on the repository.
 */
package app.repository

import kotlinx.coroutines.delay

class DelayedReadySignal(private val owner: SubscriptionRepository) {
    suspend fun signalAfterDelay() {
        delay(2500L)
        owner.playPricesLoaded = true
        owner.markOwnershipReady()
    }
}
