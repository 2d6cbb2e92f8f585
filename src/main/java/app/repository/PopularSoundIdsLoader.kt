/*
 * Returns the ids of up to ten sounds read only from the local Firestore cache, ranked by
 * popularity score with order as tie-breaker. After a successful cache read it asks the repository
 * to refresh if online. Any failure other than cancellation is logged, reported through
 * ErrorHandler and yields an empty list.
 */
package app.repository

import android.util.Log
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source
import com.project.rbxproject.network.models.ApiAmbientSound
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import kotlinx.coroutines.tasks.await
import java.util.concurrent.CancellationException

// ═══════════════════════════════════════════════════════════════════════════
// getPopular sound IDs
// ═══════════════════════════════════════════════════════════════════════════

internal class PopularSoundIdsLoader(
    private val repository: FirestoreAmbientRepo,
    private val wantMusic: Boolean,
) {
    suspend fun run(): List<String> {
        try {
            val snapshot = repository.firestore.collection(repository.collectionPath)
                .orderBy("order", Query.Direction.ASCENDING)
                .get(Source.CACHE).await()

            // Reached only after the cache read succeeds; a cache failure jumps to the catch and
            // skips this call.
            repository.refreshIfOnline()

            val filtered = snapshot.documents.mapNotNull { it.toObject(ApiAmbientSound::class.java) }
                .filter { it.isMusic != wantMusic }
            // Highest popularityScore comes first, and equal scores fall back to ascending order;
            // e.g. (score 9, order 2), (9, 1), (5, 3) sort as order 1, 2, then 3.
            val ids = filtered
                .sortedWith(compareByDescending<ApiAmbientSound> { it.popularityScore }.thenBy { it.order })
                .take(10)
                .map { it.id }

            return ids

        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops rather than being reported as a
            // Firebase error.
            throw e
        } catch (e: Exception) {
            Log.e("FirestoreAmbientRepo", "Error getting popular sound IDs from cache", e)
            ErrorHandler.handle(
                error = AppError.FirebaseError(cause = e, operation = "firestore_get_popular_sound_ids"),
                context = "FirestoreAmbientSoundRepository.getPopularSoundIds"
            )
            return emptyList()
        }
    }
}
