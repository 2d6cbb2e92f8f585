/*
 * Reloads recommendationsState from Firestore's local cache, ordered by the order field, and
 * converts each document for the current language. connectivityState serves as an in-flight flag,
 * so overlapping calls return at once.
 */
package app.repository

import android.util.Log
import com.project.rbxproject.network.models.ApiBeat
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import kotlinx.coroutines.tasks.await
import java.util.concurrent.CancellationException

internal suspend fun RecommendationRepository.refreshBeatsCache() {
    if (!connectivityState.compareAndSet(false, true)) {
        return  // already in-flight, skip
    }
    try {
        val snapshot = firestore.collection(collectionName)
            .orderBy("order")
            .get(com.google.firebase.firestore.Source.CACHE)
            .await()
        val language = currentLanguage()
        // Documents that don't convert are dropped, and a blank id is filled from the document's
        // own id.
        val newList = snapshot.documents.mapNotNull { document ->
            document.toObject(ApiBeat::class.java)?.apply {
                if (id.isBlank()) id = document.id
            }?.toNordezaObject(language)
        }
        recommendationsState.value = newList
        languageFilter.setLanguage(language)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("FirestoreNordezaRepo", "Error refreshing beats cache from local cache: ${e.message}")
        ErrorHandler.handle(
            AppError.FirebaseError(
                operation = "firestore_refresh_beats_cache_failed",
                cause = e
            ),
            context = "FirestoreNordezaRepository.refreshBeatsCache"
        )
    } finally {
        // Reset on every exit, including errors, so a later call is not refused by the
        // compareAndSet guard.
        connectivityState.value = false

        // Clear the in-flight flag, then refresh once more.
        refreshIfOnline()
    }
}
