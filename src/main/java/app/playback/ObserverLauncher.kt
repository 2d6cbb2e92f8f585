package app.playback

import app.repository.SubscriptionRepository
import com.project.rbxproject.MainActivity

/**
 * Collects the subscription repository's pro-access state and updates the Premium tab
 * on every change.
 */
class ObserverLauncher(private val activity: MainActivity) {
    suspend fun invoke() {
        (activity.subscriptionRepository as SubscriptionRepository).proAccessWithoutOverride.collect { premium ->
            activity.onPremiumTabUpdate(premium)
        }
    }
}
