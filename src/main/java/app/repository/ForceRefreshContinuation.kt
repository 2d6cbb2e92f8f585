/*
 * Forces a reload of the beats collection under the repository mutex. It reads from the server
 * when a Wi‑Fi, cellular or Ethernet transport is active, and from the cache otherwise. The mapped
 * beats replace recommendationsState unless the result is empty while beats are already cached. A
 * server read also reports empty answers or errors to telemetry. A successful server read stamps
 * both the in-memory sync clock and the preference-backed sync clock, keyed by collection name.
 * Returns true on success or on a throttled call, and false on any failure other than
 * cancellation.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.google.android.gms.internal.measurement.f2_2
import app.pipeline.QuerySnapshot
import com.google.firebase.firestore.Source
import com.project.rbxproject.network.models.ApiBeat
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import kotlinx.coroutines.sync.withLock
import app.home.model.CatalogType
import app.home.model.EventSource

suspend fun FirestoreNordezaRepository.forceRefresh(): Boolean {
    // Holding the mutex serializes the calls that take it, so the throttle check and the
    // lastFetchTime update can't interleave between callers.
    return mutex.withLock {
        val currentTime = System.currentTimeMillis()
        // Throttle example: with retryDelayMillis 5000, a call 3000 ms after the last fetch
        // returns true without any read.
        if (currentTime - lastFetchTime < retryDelayMillis) {
            return@withLock true
        }
        // Set before the read so the catch block knows whether a failure came from a server
        // attempt.
        var fromServer = false
        // A value of -1 means no server count was taken; it stays -1 for cache reads or when a
        // failure happens before the snapshot arrives.
        var serverBeatCount = -1
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // A null manager, no active network, no capabilities, or none of the three transports
            // all count as offline.
            val online = cm?.activeNetwork?.let { network ->
                cm.getNetworkCapabilities(network)?.let { caps ->
                    caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                }
            } ?: false
            // Read from the server when a network is available, otherwise from the cache.
            val source = if (online) Source.SERVER else Source.CACHE
            fromServer = source == Source.SERVER
            val snapshot = f2_2.b(
                firestore.collection(collectionName).orderBy("order").get(source)
            ) as QuerySnapshot
            if (fromServer) serverBeatCount = snapshot.documents.size
            val currentLanguage = currentLanguage()
            // Documents that fail to map are dropped, and a blank id is filled from the document
            // id before conversion.
            val beats = snapshot.documents.mapNotNull { d ->
                d.toObject(ApiBeat::class.java)?.apply { if (id.isBlank()) id = d.id }
                    ?.toNordezaObject(currentLanguage)
            }
            // Server answered with zero beats: report it.
            if (fromServer && beats.isEmpty()) {
                contentSyncTelemetry.reportEmptyAnswer(
                    CatalogType.BEATS,
                    EventSource.FORCED,
                    catalogCount = 1,
                    serverBeatCount = serverBeatCount,
                    cacheCount = recommendationsState.value.size,
                )
            }
            // An empty result must not overwrite cached beats; it is adopted only
            // while nothing is cached.
            if (beats.isEmpty() && recommendationsState.value.isNotEmpty()) {
                Log.w(
                    "FirestoreNordezaRepo",
                    "forceRefresh returned 0 beats; keeping ${recommendationsState.value.size} cached beats"
                )
            } else {
                recommendationsState.value = beats
                languageFilter.describeError(currentLanguage)
            }
            // Reached only after a successful read, so a failed attempt does not start the
            // throttle window.
            lastFetchTime = System.currentTimeMillis()
            // Only a server fetch updates the sync clock.
            if (fromServer) {
                lastFullRefreshMillis.set(System.currentTimeMillis())
                context.getSharedPreferences("content_server_sync_clock", Context.MODE_PRIVATE)
                    .edit()
                    .putLong(collectionName, System.currentTimeMillis())
                    .apply()
            }
            true
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("FirestoreNordezaRepo", "forceRefresh failed", e)
            ErrorHandler.handle(
                AppError.FirebaseError(
                    operationKey = "firestore_force_refresh_beats_failed",
                    cause = e,
                ),
                "FirestoreNordezaRepository.forceRefresh",
            )
            // Only failures during a server attempt are reported; serverBeatCount may still be -1
            // here if the read itself failed.
            if (fromServer) {
                contentSyncTelemetry.reportForcedError(
                    CatalogType.BEATS,
                    e,
                    serverBeatCount,
                    recommendationsState.value.size,
                )
            }
            false
        }
    }
}
