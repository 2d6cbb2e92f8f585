/*
 * Runs a forced reload of the ambient sound catalog from Firestore while holding the repository's
 * mutex, so it never overlaps other code that takes the same lock. The reload is skipped when the
 * last successful sync is too recent. Otherwise it picks the server or the local cache depending
 * on the device's network transports, converts the documents using the resolved language, and
 * publishes them to ambientSoundsFlow. An empty result never replaces a non-empty list. Failures
 * are sorted into cancelled, offline or online, and the call returns false on failure and true
 * otherwise.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.core.FailureAction
import app.core.LanguageResolver
import app.home.model.CatalogType
import app.home.model.EventSource
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source
import com.project.rbxproject.network.models.ApiAmbientSound
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import timber.log.Timber

/**
 * Handles force-refreshing ambient sounds from Firestore server.
 */
internal class AmbientForceRefresh(
    private val repository: FirestoreAmbientRepo,
) {
    suspend operator fun invoke(): Boolean {
        return repository.mutex.withLock {
        // Rate-limit forced refreshes
        val now = System.currentTimeMillis()
        // lastSyncMillis only advances after a successful pass, so a failed refresh does not
        // throttle the next attempt. For example, with a delay of 5000 ms and a sync 2000 ms ago,
        // the call returns true without querying.
        if (now - repository.lastSyncMillis < repository.retryDelayMillis) {
            return@withLock true // treat as success without hitting server
        }

        // These are declared outside the try so the catch block can read them. documentCount stays
        // -1 unless an online query completes.
        var sourceForTelemetry: Source = Source.CACHE
        var documentCount = -1

        try {
            // Determine actual network availability
            val connectivityManager = repository.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetwork = connectivityManager?.activeNetwork
            val capabilities = if (connectivityManager != null && activeNetwork != null)
                connectivityManager.getNetworkCapabilities(activeNetwork) else null
            // A device counts as online only if it has a Wi-Fi, cellular or Ethernet transport. A
            // missing manager, network or capabilities object yields false through the == true
            // comparison.
            val isOnline = capabilities?.let {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } == true

            sourceForTelemetry = if (isOnline) Source.SERVER else Source.CACHE

            // Documents are read in ascending order of their "order" field. The source is fixed by
            // the connectivity check above rather than by Firestore's default fallback.
            val snapshot = repository.firestore.collection(repository.collectionPath)
                .orderBy("order", Query.Direction.ASCENDING)
                .get(if (isOnline) Source.SERVER else Source.CACHE)
                .await()

            if (isOnline) {
                documentCount = snapshot.documents.size
            }

            val languageTag = LanguageResolver.resolveLanguage()

            // mapNotNull drops any document whose conversion, or whose mapping to an item, yields
            // null.
            val sounds = snapshot.documents.mapNotNull { doc ->
                val apiResponse = doc.toObject(ApiAmbientSound::class.java)
                apiResponse?.toAmbientItem(languageTag)
            }

            // An empty answer is reported only for server reads, with the existing list size
            // passed for comparison.
            if (isOnline && sounds.isEmpty()) {
                repository.syncTelemetry.reportEmptyAnswer(
                    CatalogType.SOUNDS,
                    EventSource.FORCED,
                    1,
                    documentCount,
                    repository.ambientSoundsFlow.value.size,
                )
            }

            // If both the new result and the current list are empty, the else branch still runs
            // and sets the empty list and the language.
            if (sounds.isEmpty() && repository.ambientSoundsFlow.value.isNotEmpty()) {
                Log.w("FirestoreAmbientRepo", "forceRefresh returned 0 sounds; keeping ${repository.ambientSoundsFlow.value.size} cached sounds")
                // Do NOT update cache or version on empty result; just return success.
            } else {
                repository.ambientSoundsFlow.value = sounds
                repository.connectivityChecker.setLanguage(languageTag)
            }
            // The sync time is recorded even when an empty result was ignored, so the rate limit
            // applies to it as well.
            repository.lastSyncMillis = System.currentTimeMillis()
            // Only server reads update the check clock and the persisted per-collection timestamp.
            if (isOnline) {
                repository.lastCheckMillis.set(System.currentTimeMillis())
                repository.context.getSharedPreferences(
                    "content_server_sync_clock", Context.MODE_PRIVATE
                ).edit().putLong(repository.collectionPath, System.currentTimeMillis()).apply()
            }

            sounds.size
            true
        } catch (e: Exception) {
            Log.e("FirestoreAmbientRepo", "forceRefresh failed", e)
            // Check connectivity again (inline)
            val cm = repository.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetwork = cm?.activeNetwork
            val capabilities = if (cm != null && activeNetwork != null) cm.getNetworkCapabilities(activeNetwork) else null
            val isOnline = capabilities?.let {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } ?: false

            // Cancellation takes priority over the connectivity result, so a cancelled call is
            // never reported.
            val failureAction = when {
                e is CancellationException -> FailureAction.NONE
                isOnline -> FailureAction.REPORT
                else -> FailureAction.BREADCRUMB
            }

            when (failureAction) {
                FailureAction.NONE -> Unit // cancelled; not a real error
                FailureAction.BREADCRUMB -> Unit // offline failure; nothing is reported
                FailureAction.REPORT -> {
                    // Report only the first online failure per process lifetime.
                    if (!repository.paused) {
                        repository.paused = true
                        ErrorHandler.handle(
                            AppError.FirebaseError(
                                cause = e,
                                operation = "firestore_force_refresh_ambient_sounds"
                            ),
                            "FirestoreAmbientSoundRepository.forceRefresh",
                        )
                    } else {
                        Timber.w("forceRefresh failed online again (already reported this process): ${e.javaClass.simpleName}: ${e.message}")
                    }
                }
            }
            // Forced-error telemetry is sent only when the query targeted the server, with
            // documentCount still -1 if the failure happened before the count was taken.
            if (sourceForTelemetry == Source.SERVER && e !is CancellationException) {
                repository.syncTelemetry.reportForcedError(
                    CatalogType.SOUNDS,
                    e,
                    documentCount,
                    repository.ambientSoundsFlow.value.size,
                )
            }
            false
        }
        }
    }
}
