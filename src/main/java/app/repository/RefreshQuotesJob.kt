/*
 * Refreshes the in-memory quote list from Firestore and merges it with like state stored on the
 * device. A compare-and-set on repo.syncingFlow lets only one run proceed at a time, and the
 * finally block releases it. The run chooses a server or cache read from connectivity and from the
 * time since repo.requestCounter. It allows one fallback to the cache or one escalation to the
 * server, then builds Quote objects and publishes them to getQuotesFlow. Only a snapshot that did
 * not come from the cache updates the stored sync clock; exceptions inside the run block are
 * logged and reported but never rethrown.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.core.LanguageResolver
import app.home.model.CatalogType
import app.home.model.CommonUtils
import app.home.model.EventSource
import app.sound.model.Quote
import com.google.firebase.firestore.Source
import com.project.rbxproject.network.models.ApiQuote
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Reads Firestore, preferences, telemetry, the daily quote store and the quotes flow, all through
 * the single repository it is given.
 */
class RefreshQuotesJob(
    private val repo: FirestoreInsightsRepository,
) {
    /**
     * A null manager, no active network or missing capabilities all count as offline; otherwise
     * only Wi-Fi, cellular or Ethernet transport counts as online.
     */
    private fun hasNetwork(manager: ConnectivityManager?): Boolean {
        if (manager == null) return false
        val network = manager.activeNetwork ?: return false
        val caps = manager.getNetworkCapabilities(network) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    suspend operator fun invoke() {
        // If another run has already set the flag, compareAndSet fails and this call returns
        // without touching the flow.
        if (!repo.syncingFlow.compareAndSet(expect = false, update = true)) {
            return
        }

        // Used below as the preference key under which the server sync time is saved.
        val collectionName = repo.getCollectionName()
        LanguageResolver.resolveLanguage()
        // This value is passed only to markRefreshed; each quote's text and author resolve the
        // language again.
        val language = LanguageResolver.resolveLanguage()
        run {
            // Stays -1 until a snapshot that did not come from the cache has been read
            var fetchedCount = -1
            // Set to true only after the server sync time has been saved; the failure check in the
            // catch block reads it together with fetchedCount.
            var syncRecorded = false
            try {
                // Within a day of the last server sync, read from the cache only
                val timeSinceLastFetch = System.currentTimeMillis() - repo.requestCounter.get()
                // For example, 23 hours since the last sync is 82,800,000 ms, which is below
                // 86,400,000 ms, so the cache is read even when online.
                val oneDayInMillis = 24 * 60 * 60 * 1000L
                val cm = repo.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val isNetworkOnline = hasNetwork(cm)

                // If offline or synced recently, use cache only.
                val shouldHitServer = isNetworkOnline && timeSinceLastFetch >= oneDayInMillis
                val querySource = if (shouldHitServer) Source.SERVER else Source.CACHE

                var snapshot =
                    try {
                        repo.firestore
                            .a(repo.getCollectionName())
                            .b(2, "globalLikeCount")
                            .a(querySource)
                            .await()
                    } catch (e: Exception) {
                        // Only a failed server read falls back; a failed cache read is rethrown to
                        // the outer catch.
                        if (querySource == Source.SERVER) {
                            // Server failed — fall back to cache.
                            Log.w(
                                "FirestoreInsightsRepo",
                                "Server query failed, falling back to cache: ${e.message}",
                            )
                            // Cancellation is not reported as a server fallback.
                            if (e !is CancellationException) {
                                repo.telemetry.reportServerFallback(
                                    type = CatalogType.QUOTES,
                                    source = EventSource.BACKGROUND,
                                    error = e,
                                    activeSources = 1,
                                    catalogSize = repo.getQuotesFlow().value.size,
                                )
                            }
                            // Same query as above, but against the cache; if it also throws, the
                            // outer catch handles it.
                            repo.firestore
                                .a(repo.getCollectionName())
                                .b(2, "globalLikeCount")
                                .a(Source.CACHE)
                                .await()
                        } else {
                            throw e
                        }
                    }

                // An empty cache while online is not trusted: ask the server even though the last sync is recent.
                if (snapshot.isEmpty && querySource == Source.CACHE && isNetworkOnline) {
                    Log.w("FirestoreInsightsRepo", "Cache returned 0 quotes while online; " +
                        "fetching from server despite fresh TTL")
                    // This branch runs only when the cache was the first choice, so an empty
                    // result from the fallback path is never escalated. A server failure here has
                    // no cache fallback: it is reported and rethrown, and the flow keeps its
                    // previous list.
                    snapshot =
                        try {
                            repo.firestore
                                .a(repo.getCollectionName())
                                .b(2, "globalLikeCount")
                                .a(Source.SERVER)
                                .await()
                        } catch (e: Exception) {
                            if (e !is CancellationException) {
                                repo.telemetry.reportServerFallback(
                                    type = CatalogType.QUOTES,
                                    source = EventSource.BACKGROUND,
                                    error = e,
                                    activeSources = 1,
                                    catalogSize = repo.getQuotesFlow().value.size,
                                )
                            }
                            throw e
                        }
                }

                val metadata = snapshot.metadata
                if (!metadata.isFromCache) {
                    // This counts raw documents, so a server snapshot with 40 documents gives 40
                    // even if some fail to map.
                    fetchedCount = snapshot.documents.size
                }

                // Documents that map to null are dropped. A blank id is replaced by the document
                // id, so ordering and like lookups always have a key.
                val apiQuotes =
                    snapshot.documents.mapNotNull { doc ->
                        doc.toObject(ApiQuote::class.java)?.apply {
                            if (this.id.isBlank()) {
                                this.id = doc.id
                            }
                        }
                    }

                // Only server snapshots are reported as empty. itemCount can be above zero when
                // documents exist but none of them mapped.
                if (!metadata.isFromCache && apiQuotes.isEmpty()) {
                    repo.telemetry.reportEmptyServerResult(
                        type = CatalogType.QUOTES,
                        source = EventSource.BACKGROUND,
                        activeSources = 1,
                        itemCount = fetchedCount,
                        catalogSize = repo.getQuotesFlow().value.size
                    )
                }

                // Liked ids stored on the device and liked ids already reflected on the server.
                val persistedLocalIds = repo.loadLocalLikedIds()
                val persistedSyncedIds = repo.loadSyncedLikedIds()
                // Suspends until the store emits a non-null id, then uses that first value.
                val quoteOfTheDayId = repo.dailyQuoteStore.quoteOfTheDayId().filterNotNull().first()

                // Counts and like times from the list already published are kept for quotes that
                // are still present.
                val existingMap = repo.getQuotesFlow().value.associateBy { it.id }
                // orderIndex maps each id to its position in the list that addNewQuoteIds returns.
                val orderedIds = repo.addNewQuoteIds(apiQuotes.map { it.id })
                val orderIndex = orderedIds.withIndex().associate { it.value to it.index }

                // The result is sorted by that position. An id missing from orderIndex has a null
                // key, which sortedBy places before all others.
                val quotes =
                    apiQuotes
                        .map { api ->
                            val existing = existingMap[api.id]
                            val localLiked = persistedLocalIds.contains(api.id)
                            val localSaved = persistedSyncedIds.contains(api.id)
                            val baseCount = api.globalLikeCount
                            // While a like change is not yet synced, keep the locally known count.
                            var mergedLikeCount =
                                when {
                                    existing == null -> baseCount
                                    // Example: the existing count is 12, the quote is liked
                                    // locally but not yet synced, and the server says 11. The
                                    // count stays at 12. When the local and synced states match,
                                    // or the quote is new, the server count is used.
                                    localLiked == localSaved -> baseCount
                                    else -> existing.globalLikeCount
                                }

                            // A locally liked quote counts at least one like.
                            if (localLiked) {
                                // For example, a merged count of 0 on a liked quote becomes 1.
                                mergedLikeCount = maxOf(mergedLikeCount, 1)
                            }

                            Quote(
                                id = api.id,
                                quote = com.bumptech.glide.d_2.t(LanguageResolver.resolveLanguage(), api.quote),
                                author = com.bumptech.glide.d_2.t(LanguageResolver.resolveLanguage(), api.author),
                                globalLikeCount = mergedLikeCount,
                                isLiked = localLiked,
                                isQuoteOfTheDay = (api.id == quoteOfTheDayId),
                                // Keep the stored like time from the existing state.
                                lastLikedTimestamp = existing?.lastLikedTimestamp,
                            )
                        }.sortedBy { orderIndex[it.id] }

                // Replaces the whole list, whether the snapshot came from the server or the cache.
                repo.getQuotesFlow().value = quotes
                repo.getConnectivityChecker().markRefreshed(language)

                // Cache reads leave the clock unchanged, so once a day has passed the next online
                // run still goes to the server.
                if (!metadata.isFromCache) {
                    repo.requestCounter.set(System.currentTimeMillis())
                    repo.appContext
                        .getSharedPreferences("content_server_sync_clock", Context.MODE_PRIVATE)
                        .edit()
                        .putLong(collectionName, System.currentTimeMillis())
                        .apply()
                    syncRecorded = true
                }

                // Listeners are notified on the IO dispatcher, only after the flow and the sync
                // clock are updated.
                withContext(Dispatchers.IO) {
                    repo.notifyProgressListener()
                }
            } catch (e: Exception) {
                Log.e("FirestoreInsightsRepo", "Error refreshing quotes", e)
                Log.e("CloudFunctionDebug", "=== refreshQuotes() FAILED ===")
                Log.e("CloudFunctionDebug", "Exception: ${e.javaClass.simpleName}: ${e.message}")
                e.printStackTrace()
                // The check receives whether a server snapshot was read, whether the sync was
                // recorded, and whether the error is an IOException; cancellation is never
                // reported.
                if (CommonUtils.shouldReportFailure(fetchedCount != -1, syncRecorded, e is IOException) &&
                    e !is CancellationException
                ) {
                    repo.telemetry.reportRefreshFailure(
                        type = CatalogType.QUOTES,
                        source = EventSource.BACKGROUND,
                        error = e,
                        activeSources = 1,
                        fetchedCount = fetchedCount,
                        catalogSize = repo.getQuotesFlow().value.size,
                    )
                }
            } finally {
                // Clearing the flag here lets later invocations pass the compare-and-set again.
                repo.syncingFlow.value = false
            }
        }
    }
}
