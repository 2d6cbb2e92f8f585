/*
 * Handles a failed Firestore task for one of two repositories, chosen by kind. On failure it
 * retries up to attempt 3, but only when the repository's cached list is empty and the active
 * network has a wifi, cellular or ethernet transport. A retry is launched in the repository's own
 * scope, and the handler returns without doing any failure bookkeeping. Otherwise it stamps the
 * attempt time, clears the in-progress flag and reports a fetch error. The mix path also publishes
 * Retrying or Error load states and sets or clears sourceCancelsOnRetry.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.home.model.CatalogType
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.FirebaseFirestoreException
import kotlinx.coroutines.launch

/**
 * The owner must be a RecommendationRepository when kind is 0 and a MixRepository for any other
 * kind, or the cast below throws.
 */
class RetryFailureListener(
    private val attempt: Int,
    private val owner: Any,
    private val kind: Int,
) : OnFailureListener {
    override fun onFailure(error: Exception) {
        when (kind) {
            0 -> {
                val repository = owner as RecommendationRepository
                // For example, if attempt 2 fails, nextAttempt is 3 and a retry is allowed. If
                // attempt 3 fails, nextAttempt is 4 and the code falls through to reporting.
                val nextAttempt = attempt + 1
                // Retry only while nothing is cached and a network transport is available.
                if (nextAttempt <= 3 && repository.recommendationsState.value.isEmpty()) {
                    val connectivityManager = repository.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    val network = connectivityManager?.activeNetwork
                    // A missing manager, no active network or no capabilities all make hasNetwork
                    // false, so no retry happens.
                    val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
                    val hasNetwork = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

                    if (hasNetwork) {
                        error.message
                        repository.coroutineScope.launch {
                            val retryTask = RetryRefreshTask(nextAttempt, repository, error)
                            retryTask.run()
                        }
                        // Returning here skips the reporting below; the retry task handles what
                        // happens next.
                        return
                    }
                }
                error.message
                repository.lastAttemptMillis.set(System.currentTimeMillis())
                repository.refreshRequested.set(false)
                // This is reached when retries are used up, data is already cached or no listed
                // transport is available.
                repository.contentSyncTelemetry.reportFetchError(CatalogType.BEATS, error, nextAttempt, repository.recommendationsState.value.size)
            }
            else -> {
                val repository = owner as MixRepository
                val nextAttempt = attempt + 1
                // Retry only while nothing is cached and a network transport is available.
                if (nextAttempt <= 3 && repository.mixesFlow.value.isEmpty()) {
                    val connectivityManager = repository.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    val network = connectivityManager?.activeNetwork
                    val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
                    val hasNetwork = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                        capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

                    if (hasNetwork) {
                        error.message
                        // Retrying is published before the launch, so observers see it while the
                        // retry is pending.
                        repository.loadState.value = MixRepository.LoadState.Retrying
                        repository.sourceCancelsOnRetry.value = true
                        repository.scope.launch {
                            NetworkRetryRefresher(nextAttempt, repository, error).retry()
                        }
                        return
                    }
                }
                error.message
                repository.lastAttemptTime.set(System.currentTimeMillis())
                repository.syncInProgress.set(false)
                repository.sourceCancelsOnRetry.value = false
                repository.loadError.value = error
                // loadError takes any exception, but loadState becomes Error only for a
                // FirebaseFirestoreException; other errors leave loadState unchanged.
                if (error is FirebaseFirestoreException) repository.loadState.value = MixRepository.LoadState.Error(error)
                repository.contentSyncTelemetry.reportFetchError(CatalogType.MIXES, error, nextAttempt, repository.mixesFlow.value.size)
            }
        }
    }
}
