package app.ui.callbacks

import app.repository.SubscriptionRepositoryImpl
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

/**
 * Collects subscription changes for [AmbienceSoundsFragment]; never returns.
 */
class AmbienceSoundsCollector(private val fragment: AmbienceSoundsFragment
) {
    suspend fun run() {
        val v3 = fragment

        // Refresh on subscription changes
        (v3.subscriptionRepository as SubscriptionRepositoryImpl).flowHolder.flow.collect {
            // Every emission refreshes all items, whatever its value. collect suspends until the
            // scope is cancelled.
            v3.jumpIntoAMixAdapter.forceRefreshItems()
        }
    }
}
