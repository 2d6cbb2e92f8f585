/*
 * When the active network has a Wi-Fi, cellular or ethernet transport, syncs the like state of
 * each id found in only one of the stored and synced id sets. It then fetches quotes if at least
 * one id was synced. With no usable network, it returns without reading either set.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class ConnectivityPrefetch internal constructor(
    private val repository: FirestoreInsightsRepository
) {

    suspend operator fun invoke() {
        val context = repository.appContext

        val connectivityManager =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                ?: return

        val activeNetwork = connectivityManager.activeNetwork ?: return

        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return
        val hasNetwork =
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)

        if (!hasNetwork) return

        val liked = repository.readStoredIds()
        val disliked = repository.readSyncedIds()
        // This is a symmetric difference: stored {a,b} and synced {b,c} give {a,c}, while equal
        // sets give an empty set, so nothing is synced or fetched.
        val pending = (liked subtract disliked) + (disliked subtract liked)

        for (id in pending) {
            with(FirestoreInsightsRepository) { repository.syncLikeState(id) }
        }

        if (pending.isNotEmpty()) {
            repository.fetchQuotes()
        }
    }
}
