package app.repository

import android.util.Log
import kotlinx.coroutines.delay

// Resets a purchase state that stayed in progress for too long back to Idle.
class PurchaseStateResetter(private val owner: SubscriptionRepository) {
    suspend fun reset() {
        // Fires two minutes after starting. Only Pending or Processing is reset; other states are
        // left alone.
        delay(120_000L)
        val current = owner.screenStateFlow.value
        if (
            current is SubscriptionScreenState.Pending ||
            current is SubscriptionScreenState.Processing
        ) {
            Log.w(
                "SubscriptionRepository",
                "purchaseUiState stuck in $current for ${120000}ms — resetting to Idle as safety net"
            )
            owner.screenStateFlow.value = SubscriptionScreenState.Idle
        }
        // Cleared whether or not a reset happened.
        owner.priceJob = null
    }
}
