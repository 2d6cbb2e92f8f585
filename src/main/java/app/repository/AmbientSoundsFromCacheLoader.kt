/*
 * Reads the ambient sound collection from the local Firestore cache only, sorted by the order
 * field, and maps each document to an AmbientItem in the resolved language. After a successful
 * cache read, it asks the owner repository to refresh if online. The returned list reflects the
 * cache, not the result of that refresh. Any failure other than cancellation is logged and
 * reported through ErrorHandler, and yields an empty list.
 */
package app.repository

import android.util.Log
import com.google.firebase.firestore.Source as FetchSource
import com.project.rbxproject.Data.AmbientItem
import app.core.LanguageResolver
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

class AmbientSoundsFromCacheLoader(private val owner: FirestoreAmbientRepo) {
    suspend fun load(): List<AmbientItem> {
        val collectionPath = owner.collectionPath
        LanguageResolver.resolveLanguage()
        try {
            val nowBeforeRead = System.currentTimeMillis()
            val snapshot =
                owner.firestore
                    .collection(collectionPath)
                    .orderBy("order")
                    .get(FetchSource.CACHE)
                    .await()
            val nowAfterRead = System.currentTimeMillis()
            snapshot.documents.size
            // This is reached only when the cache read succeeded, because a throwing read jumps
            // straight to the catch.
            owner.refreshIfOnline()
            return owner
                .toModels(snapshot.documents)
                .map { it.toAmbientItem(LanguageResolver.resolveLanguage()) }
                .also { result ->
                    result.size
                    result.size
                }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("FirestoreAmbientRepo", "Error getting ambient sounds from cache", e)
            Log.e("CloudFunctionDebug", "=== getAllAmbientSounds() FAILED ===")
            Log.e("CloudFunctionDebug", "Exception: ${e.javaClass.simpleName}: ${e.message}")
            ErrorHandler.handle(
                AppError.FirebaseError(cause = e, operation = "firestore_load_all_ambient_sounds"),
                "firestore_load_ambients_failed",
            )
            e.printStackTrace()
            return emptyList()
        }
    }
}
