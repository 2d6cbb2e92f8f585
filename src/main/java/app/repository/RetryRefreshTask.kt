/*
 * Waits a delay that grows with the attempt number, then either runs another fetch or ends the
 * refresh. A retry happens only when no beats are cached and the device has a Wi-Fi, cellular or
 * Ethernet transport. Otherwise it stamps the attempt time, clears refreshInProgress, and reports
 * a fetch error if the cache is still empty.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.home.model.CatalogType
import kotlinx.coroutines.delay

internal class RetryRefreshTask(
    private val attempt: Int,
    private val repo: RecommendationRepository,
    private val error: Exception?,
) {
    suspend fun run() {
        // The delay grows linearly: attempt 1 waits 2000 ms and attempt 3 waits 6000 ms.
        delay(2000L * attempt)
        // Retry only while nothing is cached and a network transport is available.
        if (repo.recommendationsState.value.isEmpty()) {
            val cm = repo.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetwork = cm?.activeNetwork
            val caps = activeNetwork?.let { cm?.getNetworkCapabilities(it) }
            val online =
                caps != null &&
                    (
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    )
            if (online) {
                repo.fetchRecommendations(attempt)
                // Returning skips the bookkeeping below, leaving refreshInProgress as it is while
                // the new fetch runs.
                return
            }
        }
        repo.lastAttemptMillis.set(System.currentTimeMillis())
        repo.refreshInProgress.set(false)
        if (repo.recommendationsState.value.isEmpty()) {
            repo.contentSyncTelemetry.reportFetchError(
                content = CatalogType.BEATS,
                error = error!!,
                attemptCount = attempt,
                cachedWhat = repo.recommendationsState.value.size,
            )
        }
    }
}
