/*
 * Turns a Firestore query snapshot of beats into NordezaDataObject values for the current language
 * and publishes them to the repository's recommendationsState. A document that fails to map is
 * dropped on its own, while an error outside per-document mapping is reported as a mapping error
 * for the whole batch. The refreshInProgress flag is cleared in finally, so each run ends the
 * in-flight refresh whatever happens. Telemetry reports attempt plus one as the attempt count.
 */
package app.repository

import android.content.Context
import android.util.Log
import app.core.LanguageResolver
import app.home.model.CatalogType
import app.home.model.EventSource
import com.google.firebase.firestore.QuerySnapshot
import timber.log.Timber
import com.project.rbxproject.network.models.ApiBeat

internal class BeatsRefreshTask(
    private val repo: RecommendationRepository,
    private val documents: QuerySnapshot,
    private val attempt: Int,
) {
    suspend fun run() {
        try {
            val language = repo.currentLanguage()
            // Each document is read as ApiBeat, and a null read is skipped; a blank id is filled
            // from the document id before conversion.
            val beats =
                documents.documents.mapNotNull { doc ->
                    try {
                        (doc.toObject(ApiBeat::class.java) ?: return@mapNotNull null).also { beat ->
                            if (beat.id.isBlank()) beat.id = doc.id
                        }.toNordezaObject(language)
                    } catch (e: Exception) {
                        val id = doc.id
                        // Only the first failure for a document id is reported; repeats go to the plain log.
                        if (repo.observedCount.add(id)) {
                            Timber.e(Throwable("Malformed beat doc $id"), "Skipping malformed beat doc '$id': ${e.message}")
                        } else {
                            Log.e("FirestoreNordezaRepo", "Skipping malformed beat doc '$id': ${e.message}")
                        }
                        // Returning null drops only this document, so one bad document does not
                        // fail the whole refresh.
                        null
                    }
                }
            val current = repo.recommendationsState
            if (beats.isEmpty()) {
                // This report fires for any empty result, including one whose cached beats are
                // kept below.
                repo.contentSyncTelemetry.reportEmptyAnswer(
                    content = CatalogType.BEATS,
                    path = EventSource.BACKGROUND,
                    attemptCount = attempt + 1,
                    docsApplied = documents.documents.size,
                    cachedWhat = current.value.size,
                )
            }
            // An empty answer never replaces beats that are already cached.
            val suspiciousEmpty = beats.isEmpty() && current.value.isNotEmpty()
            if (!suspiciousEmpty) {
                current.value = beats
                // The filter records the language only when the beats were actually replaced.
                repo.languageFilter.setLanguage(language)
            } else {
                Log.w("FirestoreNordezaRepo", "Background refresh returned 0 beats; keeping ${current.value.size} cached beats")
            }
            // Compares the language resolved now with the one the filter holds and rebuilds the
            // recommendation cache when they differ.
            if (repo.languageFilter.isLanguageChanged(LanguageResolver.resolveLanguage())) {
                repo.refreshRecommendationCache()
            }
            // Both timestamps are stamped even when an empty answer was ignored; the persisted one
            // is keyed by collection name in the content_server_sync_clock preferences.
            repo.lastFullRefreshMillis.set(System.currentTimeMillis())
            repo.context.getSharedPreferences("content_server_sync_clock", Context.MODE_PRIVATE).edit()
                .putLong(repo.collectionName, System.currentTimeMillis()).apply()
        } catch (e: Exception) {
            Log.e("FirestoreNordezaRepo", "Background refresh: failed to map/update beats cache", e)
            repo.contentSyncTelemetry.reportMappingError(
                content = CatalogType.BEATS,
                error = e,
                attemptCount = attempt + 1,
                docsApplied = documents.documents.size,
                cachedWhat = repo.recommendationsState.value.size,
            )
        } finally {
            // Clearing the flag here lets the next refresh start even after a failure.
            repo.refreshInProgress.set(false)
        }
    }
}
