/*
 * Awaits the repository's subscription price, with a timeout, passing along analytics.
 */
package app.repository

import app.analytics.Analytics

class RefreshCoroutine(
    private val repository: SubscriptionRepository,
    private val request: Analytics
) {
    suspend operator fun invoke() =
        repository.awaitPriceWithTimeout(request)
}
