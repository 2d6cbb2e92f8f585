/*
 * Applies a Firestore snapshot of mixes to the MixRepository. It parses each document, resolves
 * the results into mixes, and publishes them with a Ready state. An empty parse is reported to
 * telemetry but still processed. A result of zero mixes never replaces a non-empty cached list.
 * Mapping failures are reported with attempt plus one, and the sync-in-progress flag is cleared on
 * every exit.
 */
package app.repository

import android.util.Log
import app.home.model.CatalogType
import app.home.model.EventSource
import com.google.firebase.firestore.QuerySnapshot

class MixBackgroundRefresher(
    private val snapshot: QuerySnapshot,
    private val owner: MixRepository,
    private val attempt: Int,
) {
    suspend fun refresh() {
        try {
            val rawApiMixes =
                snapshot.documents.mapNotNull { doc -> owner.parseMix(doc) }

            if (rawApiMixes.isEmpty()) {
                owner.contentSyncTelemetry.reportEmptyAnswer(
                    content               = CatalogType.MIXES,
                    path                  = EventSource.BACKGROUND,
                    attemptCount          = attempt + 1,
                    docsApplied           = snapshot.documents.size,
                    cachedWhat            = owner.mixesFlow.value.size,
                )
            }

            val mixes = owner.buildMixes(rawApiMixes)
            // Example: with 3 cached mixes and 0 resolved, the 3 are kept, the load state is left
            // unchanged, and finally still clears the sync flag.
            if (mixes.isEmpty() && owner.mixesFlow.value.isNotEmpty()) {
                Log.w(
                    "FirestoreMixRepo",
                    "Background refresh resolved 0 mixes; keeping ${owner.mixesFlow.value.size} cached mixes",
                )
                return
            }
            owner.mixesFlow.value = mixes
            // A successful apply clears any earlier error and the retry-cancel flag before marking
            // Ready.
            owner.loadError.value = null
            owner.sourceCancelsOnRetry.value = false
            owner.loadState.value = MixRepository.LoadState.Ready
            mixes.size
        } catch (e: Exception) {
            Log.e("FirestoreMixRepo", "Background refresh: Failed to resolve components", e)
            owner.contentSyncTelemetry.reportMappingError(
                content         = CatalogType.MIXES,
                error           = e,
                attemptCount    = attempt + 1,
                docsApplied     = snapshot.documents.size,
                cachedWhat      = owner.mixesFlow.value.size,
            )
        } finally {
            // This runs on the early return and after exceptions alike, so a later sync is not
            // blocked.
            owner.syncInProgress.set(false)
        }
    }
}
