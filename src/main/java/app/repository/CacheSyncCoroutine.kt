/*
 * Runs a one-shot startup sequence for the quotes cache store. It seeds the request counter from a
 * persisted sync clock, fills the quote-of-day and previous-quote flows, fetches quotes, and then
 * runs the online sync and the sync-state reset on IO, each step waiting for the one before.
 */
package app.repository

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class CacheSyncCoroutine(private val cacheStore: FirestoreInsightsRepository) {
    suspend operator fun invoke() {
        // A stored sync clock in the future is ignored.
        cacheStore.requestCounter.compareAndSet(
            0,
            cacheStore.appContext.getSharedPreferences("content_server_sync_clock", Context.MODE_PRIVATE).getLong(cacheStore.collectionName, 0L).takeUnless { storedClock -> storedClock > System.currentTimeMillis() } ?: 0L)
        cacheStore.quoteOfDayFlow.value = cacheStore.dataStore.observe().first()
        cacheStore.previousQodFlow.value = cacheStore.readPreviousQodHistory()
        cacheStore.fetchQuotes()
        withContext(Dispatchers.IO) { cacheStore.syncWhenOnline() }
        withContext(Dispatchers.IO) { cacheStore.resetSyncState() }
    }
}
