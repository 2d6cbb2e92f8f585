/*
 * Lists the ids of sounds still to download, reading only Firestore's local cache. It returns null
 * when no sounds are cached or the read fails, and an empty list when nothing is missing.
 */
package app.repository

import android.util.Log
import com.google.firebase.firestore.Source
import kotlinx.coroutines.tasks.await
import java.io.File
import java.util.concurrent.CancellationException

internal suspend fun fetchDownloadQueue(
    repository: FirestoreAmbientRepo,
    ambientOnly: Boolean,
    includeLocked: Boolean
): List<String>? = try {
    val snapshot = repository.firestore.collection(repository.collectionPath)
        .get(Source.CACHE)
        .await()
    val sounds = repository.toModels(snapshot.documents)
    if (sounds.isEmpty()) null else sounds
        .filter { !it.isMusic == ambientOnly }
        .mapNotNull { sound ->
            val soundId = sound.id
            // The isMusic test keeps non-music sounds when ambientOnly is true and music sounds
            // when it is false. A sound is queued only if all of these hold: it is not marked
            // local, its id is non-empty, no file with that id is in filesDir, and it is unlocked
            // or includeLocked is set.
            val needsDownload = sound.isLocal != true &&
                soundId.isNotEmpty() &&
                !File(repository.context.filesDir, soundId).exists() &&
                !(sound.isLocked && !includeLocked)
            if (needsDownload) soundId else null
        }
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Log.e("FirestoreAmbientRepo", "Error getting sounds needing download", e)
    null
}
