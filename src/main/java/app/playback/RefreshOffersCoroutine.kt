/*
 * Coroutine body that calls loadPrices on the activity's subscription repository; the scope
 * argument is not used.
 */
package app.playback

import app.repository.SubscriptionRepository
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.CoroutineScope

class RefreshOffersCoroutine(
    private val mainActivity: MainActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        (mainActivity.subscriptionRepository as SubscriptionRepository).loadPrices()
    }
}
