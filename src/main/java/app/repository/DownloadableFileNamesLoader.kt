/*
 * Lists the ids of cached ambient items that are not bundled locally and have no file with that id
 * in the app's files directory yet. An online refresh is requested after the cache read. On
 * failure it returns null rather than an empty list, so callers can tell an error apart from there
 * being nothing to download.
 */
package app.repository

import android.util.Log
import com.google.firebase.firestore.Source as FetchSource
import timber.log.Timber
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

class DownloadableFileNamesLoader(private val owner: FirestoreAmbientRepo) {
    suspend fun load(): List<String>? {
        try {
            val snapshot =
                owner.firestore
                    .collection(owner.collectionPath)
                    .get(FetchSource.CACHE)
                    .await()
            owner.refreshIfOnline()
            return owner
                .toModels(snapshot.documents)
                .mapNotNull { item ->
                    if (item.isLocal == false && !File(owner.context.filesDir, item.id).exists()) item.id else null
                }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only the first failure logs through Timber with the stack trace, because that one
            // flips the started flag; later failures log just the message.
            if (owner.started.compareAndSet(false, true)) {
                Timber.e(e, "Error getting downloadable file names")
            } else {
                Log.e("FirestoreAmbientRepo", "Error getting downloadable file names again: ${e.message}")
            }
            return null
        }
    }
}
