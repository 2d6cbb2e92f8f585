/*
 * Maps a Firestore query snapshot into ambient items for the current language and publishes them
 * to the repository's sounds flow. Documents that throw while mapping are skipped, and documents
 * that map to null are dropped. An empty result is reported to telemetry, and it never replaces a
 * non-empty cache. After publishing, a prefetch runs if the connectivity checker reports a
 * language change. The successful check time is then recorded in memory and in shared preferences.
 * Any other exception zeroes the check time, stamps the attempt time and reports a mapping error.
 */
package app.repository

import android.util.Log
import app.core.LanguageResolver
import app.home.model.CatalogType
import app.home.model.EventSource
import com.google.firebase.firestore.QuerySnapshot
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.network.models.ApiAmbientSound
import timber.log.Timber

class AmbientSoundsRefresh(
    private val repository: FirestoreAmbientRepo,
    private val documents: QuerySnapshot,
) {
    suspend fun run() {
        try {
            val language = LanguageResolver.resolveLanguage()
            val items = mutableListOf<AmbientItem>()
            documents.documents.forEach { document ->
                try {
                    // A null mapping is dropped without any report; only an exception thrown here
                    // reaches the catch below.
                    val ambientItem = document.toObject(ApiAmbientSound::class.java)
                        ?.toAmbientItem(language)
                    if (ambientItem != null) {
                        items.add(ambientItem)
                    }
                } catch (e: Exception) {
                    // Each malformed document is reported only once; repeats go to logcat.
                    if (repository.pendingFiles.add(document.id)) {
                        Timber.e(
                            Throwable("Malformed ambient doc ${document.id}"),
                            "Skipping malformed ambient doc '${document.id}': ${e.message}",
                        )
                    } else {
                        Log.e("FirestoreAmbientRepo", "Skipping malformed ambient doc '${document.id}': ${e.message}")
                    }
                }
            }
            if (items.isEmpty()) {
                // This report is sent even when the cache is kept below, with the raw document
                // count and the current cache size.
                repository.syncTelemetry.reportEmptyAnswer(
                    CatalogType.SOUNDS,
                    EventSource.BACKGROUND,
                    1,
                    documents.documents.size,
                    repository.ambientSoundsFlow.value.size,
                )
            }
            // For example, if 5 documents are all malformed and the cache holds 12, the 12 are
            // kept and a warning is logged. If the cache is empty, the empty list is published.
            if (items.isEmpty() && repository.ambientSoundsFlow.value.isNotEmpty()) {
                Log.w("FirestoreAmbientRepo", "Background refresh returned 0 sounds; keeping ${repository.ambientSoundsFlow.value.size} cached sounds")
            } else {
                repository.ambientSoundsFlow.value = items
                repository.connectivityChecker.setLanguage(language)
                items.size
            }
            // This runs after the else branch, so when items were published the checker has just
            // been given this same language.
            if (repository.connectivityChecker.isLanguageChanged(LanguageResolver.resolveLanguage())) {
                repository.prefetchSounds()
            }
            // This is reached on both the publish and the keep path, so keeping the cache still
            // counts as a successful check.
            repository.lastCheckMillis.set(System.currentTimeMillis())
            // Mode 0 is private. This is the same preferences file SyncClockLoader reads at
            // startup.
            repository.context
                .getSharedPreferences("content_server_sync_clock", 0)
                .edit()
                .putLong(repository.collectionPath, System.currentTimeMillis())
                .apply()
        } catch (e: Exception) {
            Log.e("FirestoreAmbientRepo", "Background refresh: failed to map/update sounds cache", e)
            // A zero here marks the check as not done, while the attempt time below still records
            // this try.
            repository.lastCheckMillis.set(0L)
            repository.lastAttemptMillis.set(System.currentTimeMillis())
            repository.syncTelemetry.reportMappingError(
                CatalogType.SOUNDS,
                e,
                1,
                documents.documents.size,
                repository.ambientSoundsFlow.value.size,
            )
        }
    }
}
