/*
 * Runs a delayed retry of a mix fetch. It waits attempt times two seconds, then refetches only if
 * no mixes are loaded and the active network has Wi-Fi, cellular or Ethernet transport. Otherwise
 * it records the attempt time, releases the sync flag, and reports the fetch error if the list is
 * still empty.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.home.model.CatalogType
import kotlinx.coroutines.delay

class NetworkRetryRefresher(
    private val attempt: Int,
    private val owner: MixRepository,
    private val error: Exception?,
) {
    suspend fun retry() {
        // Attempt 3 waits 6000 ms, and attempt 0 retries with no wait.
        delay(attempt * 2000L)
        if (owner.mixesFlow.value.isEmpty()) {
            val cm =
                owner.context.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as? ConnectivityManager
            if (cm != null) {
                val activeNetwork = cm.activeNetwork
                if (activeNetwork != null) {
                    val capabilities = cm.getNetworkCapabilities(activeNetwork)
                    if (capabilities != null &&
                        (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                    ) {
                        owner.fetchMixes(attempt)
                        // Returning here skips the reset below, so syncInProgress stays set on
                        // this path.
                        return
                    }
                }
            }
        }
        owner.lastAttemptTime.set(System.currentTimeMillis())
        owner.syncInProgress.set(false)

        // This path needs error to be non-null, because it is forced with !! when mixes are still
        // missing.
        if (owner.mixesFlow.value.isEmpty()) {
            // The value is always 0, since this branch requires an empty list.
            val cachedCount = owner.mixesFlow.value.size
            owner.contentSyncTelemetry.reportFetchError(
                content = CatalogType.MIXES,
                error = error!!,
                attemptCount = attempt,
                cachedWhat = cachedCount,
            )
        }
    }
}
