/*
 * Refreshes the repository's mix list from the Firestore server or its local cache and publishes
 * it to mixesFlow. run lets only one refresh proceed at a time through a compare-and-set on
 * readyFlow and clears pendingFlow. Whatever the outcome, it then resets that flag and calls
 * refreshIfOnline. The server is tried only when forced, online and the cache is empty or stale;
 * its failure is reported and falls back to the cache. A server fetch records the sync time in
 * memory and in shared preferences.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.home.model.CatalogType
import app.home.model.EventSource
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import com.project.rbxproject.network.models.ApiMix
import kotlinx.coroutines.tasks.await
import java.util.concurrent.CancellationException

private class RefreshMixesJob(
    private val repository: MixRepository,
    private val forceRefresh: Boolean,
) {
    /**
     * Document count of the last server answer, or -1 when none arrived, so failure telemetry
     * shows whether the query returned.
     */
    private var serverSize = -1

    suspend fun run() {
        // If the flag is already true another refresh holds it, and this call returns without
        // doing anything.
        if (!repository.readyFlow.compareAndSet(false, true)) return
        repository.pendingFlow.value = null
        try {
            refresh()
        } catch (e: Exception) {
            Log.e("FirestoreMixRepo", "Error refreshing mixes from local cache: ${e.message}")
            // The error is surfaced in pendingFlow only when mixes are already shown; with an
            // empty list it is only logged.
            if (repository.mixesFlow.value.isNotEmpty()) {
                repository.pendingFlow.value = e.message ?: "Error loading mixes"
            }
        } finally {
            // Runs on success and failure alike, releasing the guard so a later refresh can start.
            repository.readyFlow.value = false
            repository.refreshIfOnline()
        }
    }

    private suspend fun refresh() {
        val hasData = repository.mixesFlow.value.isNotEmpty()
        // Six hours since the last full sync from the server.
        val isStale = System.currentTimeMillis() - repository.lastFullSyncTime.get() >= 21_600_000L

        // The server is only asked when forced and the cached list is empty or stale.
        if (forceRefresh && (!hasData || isStale) && hasNetwork()) {
            try {
                fetchFromServer()
                return
            } catch (e: Exception) {
                Log.w("FirestoreMixRepo", "Force refresh from server failed, falling back to cache: ${e.message}")
                // Cancellation is not reported, but it still falls through to the cache read
                // below.
                if (e !is CancellationException) {
                    repository.contentSyncTelemetry.reportForcedError(
                        contentType = CatalogType.MIXES,
                        cause = e,
                        serverSize = serverSize,
                        cachedSize = repository.mixesFlow.value.size,
                    )
                }
            }
        }
        fetchFromCache()
    }

    @Suppress("MissingPermission")
    private fun hasNetwork(): Boolean {
        // A missing service, network or capabilities counts as offline; only Wi-Fi, cellular or
        // Ethernet transport counts as online.
        val cm = repository.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    private suspend fun fetchFromServer() {
        // Reset before the query so a get that throws reports -1 rather than a count from an
        // earlier call.
        serverSize = -1
        val snapshot = repository.firestore.collection(repository.collectionName)
            .orderBy("order", Query.Direction.ASCENDING)
            .get(Source.SERVER).await()
        serverSize = snapshot.documents.size
        val collected = parseSnapshot(snapshot)
        // An empty server answer is reported, but processing continues so the sync time is still
        // recorded.
        if (collected.isEmpty()) {
            repository.contentSyncTelemetry.reportEmptyAnswer(
                contentType = CatalogType.MIXES,
                source = EventSource.FORCED,
                batchSize = 1,
                serverSize = serverSize,
                cachedSize = repository.mixesFlow.value.size,
            )
        }
        val collectedMixes = repository.buildMixes(collected)

        // An empty result never replaces a non-empty list, though it does replace an empty one.
        if (collectedMixes.isEmpty() && repository.mixesFlow.value.isNotEmpty()) {
            Log.w("FirestoreMixRepo", "Force refresh resolved 0 mixes; keeping ${repository.mixesFlow.value.size} cached mixes")
        } else {
            repository.mixesFlow.value = collectedMixes
        }

        // Set even when the empty result was discarded, so the list counts as fresh for the next
        // six hours.
        repository.lastFullSyncTime.set(System.currentTimeMillis())
        // Also persisted per collection name in a separate preferences file.
        repository.context.getSharedPreferences("content_server_sync_clock", Context.MODE_PRIVATE)
            .edit().putLong(repository.collectionName, System.currentTimeMillis()).apply()
    }

    private suspend fun fetchFromCache() {
        val snapshot = repository.firestore.collection(repository.collectionName)
            .orderBy("order", Query.Direction.ASCENDING)
            .get(Source.CACHE).await()
        val collectedApiMixes = parseSnapshot(snapshot)
        val collectedMixes = repository.buildMixes(collectedApiMixes)
        // Unlike the server path, the cache result replaces the list even when it is empty.
        repository.mixesFlow.value = collectedMixes
    }

    private fun parseSnapshot(snapshot: QuerySnapshot): ArrayList<ApiMix> {
        val collected = ArrayList<ApiMix>()
        for (doc in snapshot.documents) {
            val apiMix = repository.parseMix(doc)
            // Documents for which parseMix returns null are skipped.
            apiMix?.let { collected += it }
        }
        return collected
    }
}
