package app.repository

import android.util.Log
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.tasks.await

/**
 * Sends a like for [quoteId] to the `toggleQuoteLike` cloud function and, on success,
 * stores it locally and applies the server's like count to the cached quotes.
 */
internal class QuoteLikeSync(
    private val quoteId: String,
    private val repository: FirestoreInsightsRepository,
) {
    /** Returns the result of the final log call. */
    suspend fun sync(): Int {
        // The same callable serves unlike; isLiking=true makes this a like.
        val data = hashMapOf(
            "quoteId" to quoteId,
            "isLiking" to true,
            "collection" to repository.collectionName,
        )
        System.currentTimeMillis()
        val result = repository.functions.getHttpsCallable("toggleQuoteLike").call(data).await()
        System.currentTimeMillis()

        val response = result.data as? Map<*, *>
        if (response == null || response["success"] != true) {
            // On failure nothing is stored locally and the cached count is untouched. The returned
            // Int is Log.w's result.
            return Log.w("FirestoreInsightsRepo", "Cloud function returned unsuccessful for like: $quoteId (will retry)")
        }
        // A missing or non-numeric count becomes 0, which still overwrites the cached count below.
        val newLikeCount = (response["newLikeCount"] as? Number)?.toInt() ?: 0

        // Commit to local persistent like list
        repository.dataStore.edit { prefs ->
            val current = prefs[FirestoreInsightsRepository.SYNCED_IDS_KEY] ?: emptySet()
            // Set union, so a repeated like of the same id leaves the set unchanged.
            prefs[FirestoreInsightsRepository.SYNCED_IDS_KEY] = current + quoteId
        }

        // Update local quote count
        repository.quotesFlow.value = repository.quotesFlow.value.map { quote ->
            if (quote.quoteId == quoteId) {
                quote.copy(globalLikeCount = newLikeCount)
            } else {
                quote
            }
        }

        return Log.d("FirestoreInsightsRepo", "Like synced for $quoteId, server count: $newLikeCount")
    }
}
