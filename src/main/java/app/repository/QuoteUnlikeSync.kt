package app.repository

import android.util.Log
import kotlinx.coroutines.tasks.await

/**
 * Sends an unlike for [quoteId] to the `toggleQuoteLike` cloud function and, on
 * success, applies the server's like count to the cached quotes.
 */
internal class QuoteUnlikeSync(
    private val quoteId: String,
    private val repository: FirestoreInsightsRepository,
) {
    /** Returns the result of the final log call. */
    suspend fun unlike(): Int {
        val data = hashMapOf(
            "quoteId" to quoteId,
            "isLiking" to false,
            "collection" to repository.collectionName,
        )
        System.currentTimeMillis()
        val result = repository.functions.getHttpsCallable("toggleQuoteLike").call(data).await()
        System.currentTimeMillis()

        val response = result.data as? Map<*, *>
        if (response == null || response["success"] != true) {
            // The id is saved even when the call fails, the same as on success.
            repository.saveSyncedIds(quoteId)
            return Log.w("FirestoreInsightsRepo", "Cloud function returned unsuccessful for unlike: $quoteId")
        }
        // A missing or non-numeric count becomes 0 and overwrites the cached count.
        val newLikeCount = (response["newLikeCount"] as? Number)?.toInt() ?: 0

        repository.saveSyncedIds(quoteId)

        // Assigning a new list gives observers a new value. Only the matching quote changes.
        repository.quotesFlow.value = repository.quotesFlow.value.map { quote ->
            if (quote.quoteId == quoteId) quote.copy(
                globalLikeCount = newLikeCount
            ) else quote
        }
        return Log.d("FirestoreInsightsRepo", "Unlike synced for $quoteId, server count: $newLikeCount")
    }
}
