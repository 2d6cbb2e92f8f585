package app.repository

import android.util.Log
import app.core.LanguageResolver
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.Source
import kotlinx.coroutines.tasks.await

/**
 * Reloads the ambient sounds from Firestore's local cache into the sounds flow,
 * then calls refreshIfOnline() once the local work finishes.
 */
internal class RefreshAmbientCache(private val repo: FirestoreAmbientRepo) {
    suspend operator fun invoke() {
        // Only one refresh runs at a time.
        if (!repo.started.compareAndSet(false, true)) {
            return
        }

        try {
            val query = repo.firestore.collection(repo.collectionPath)
                .orderBy("order", Query.Direction.ASCENDING)

            // Reads only the local cache, never the server.
            val snapshot = query.get(Source.CACHE).await()
            val sounds = repo.toModels(snapshot.documents)
            val language = LanguageResolver.resolveLanguage()
            val localItems = sounds.map { it.toAmbientItem(language) }

            repo.ambientSoundsFlow.value = localItems
            repo.connectivityChecker.setLanguage(language)
        } catch (e: Exception) {
            Log.e("FirestoreAmbientRepo", "Error refreshing sounds cache from local cache: ${e.message}")
        } finally {
            // Cleared in finally so a failed refresh does not leave the flag set; refreshIfOnline
            // runs only after the flag is released.
            repo.started.set(false)
            repo.refreshIfOnline()
        }
    }
}
