/*
 * Reads one beat document from Firestore's local cache only, never the server, and maps it to
 * ApiBeat, giving null when it cannot. A cache miss, reported as UNAVAILABLE, yields null quietly.
 * Other errors are logged, and the first one across all calls sharing the repository goes to
 * Crashlytics.
 */
package app.repository

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Source
import com.project.rbxproject.network.models.ApiBeat
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await
import timber.log.Timber

class ReadBeatFromCacheContinuation (
    private val repo: RecommendationRepository,
    private val beatId: String
) {

    suspend operator fun invoke(): ApiBeat? {
        return try {
            // toObject returns null when the snapshot holds no document.
            repo.firestore.collection(repo.collectionName).document(beatId).get(Source.CACHE).await()
                .toObject(ApiBeat::class.java)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (e is FirebaseFirestoreException && e.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                Timber.tag("SavedRecommendations")
                null
            } else {
                Timber.tag("SavedRecommendations")
                Timber.w(
                    e,
                    "Reading beat %s from the local cache failed; keeping its saved copy",
                    beatId,
                )
                // Only the first such failure is sent to Crashlytics.
                if (repo.cacheReadFailureReported.compareAndSet(false, true)) {
                    // runCatching keeps a Crashlytics failure from escaping the catch block, so
                    // the method still returns null.
                    runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
                }
                null
            }
        }
    }
}
