/*
 * Runs one sound download for the given key while holding a permit from the repository's shared
 * semaphore, which caps how many resolveSound calls run at once, then logs any failure and reports
 * progress.
 */
package app.repository

import android.util.Log
import app.home.model.BeatVariant
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.sync.withPermit

class AmbientDownloadContinuation(
    private val repo: FirestoreAmbientRepo,
    private val key: String,
    private val counter: AtomicInteger,
    private val callback: ((fileName: String, completed: Int, total: Int, success: Boolean) -> Unit)?,
    private val attempt: Int,
    private val params: LinkedHashMap<String, Any>,
) {
    suspend operator fun invoke(): GatedDownload {
        val dl = repo.semaphore.withPermit { repo.resolveSound(key, params as Map<String, BeatVariant>) }
        if (dl.downloadResult.isFailure) {
            Log.w("FirestoreAmbientRepo", "Failed to download: $key")
        }
        // Incremented after every download, failed or not, so the shared count tracks finished
        // attempts.
        val completed = counter.incrementAndGet()
        callback?.invoke(key, completed, attempt, !dl.downloadResult.isFailure)
        return dl
    }
}
