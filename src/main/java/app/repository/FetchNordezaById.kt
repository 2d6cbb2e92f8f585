/*
 * Loads one beat document by id, reading Firestore's local cache first. Only when that read fails
 * as UNAVAILABLE and a Wi-Fi, cellular or ethernet transport exists does it ask the server, under
 * a five-second timeout. Each fallback reports THROW, MISS or SUCCESS to the repository. The
 * snapshot becomes an ApiBeat, gets the document key as its id when its id is blank, and is
 * converted for the current language. Any non-cancellation failure is logged and yields null,
 * while cancellation propagates.
 */
package app.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Source
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.network.models.ApiBeat
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout

internal class FetchNordezaById(
    private val beatId: String,
    private val repository: RecommendationRepository
) : suspend (kotlinx.coroutines.CoroutineScope) -> NordezaDataObject? {

    /**
     * The scope argument is ignored, so both entry points run the same lookup.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = invoke()

    suspend operator fun invoke(): NordezaDataObject? {
        val id = beatId

        return try {
            val snap = try {
                // Read the document from the local cache first.
                repository.firestore
                    .collection(repository.collectionName)
                    .document(id)
                    .get(Source.CACHE)
                    .await()
            } catch (e: FirebaseFirestoreException) {
                // Any other cache error skips the server fallback and reaches the outer catch,
                // which logs it as an error and returns null.
                if (e.code != FirebaseFirestoreException.Code.UNAVAILABLE) throw e
                // Without a usable network the server cannot be asked either.
                val connectivityManager =
                    repository.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                val capabilities = connectivityManager?.let { manager ->
                    manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
                }
                val hasNetwork = capabilities != null && (
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    )
                // Rethrowing the original UNAVAILABLE exception makes the outer catch log a
                // warning rather than an error.
                if (!hasNetwork) {
                    repository.reportColdCacheMiss(QueryTarget.THROW)
                    throw e
                }
                // Fall back to the server, bounded by a timeout.
                val serverSnap = try {
                    // TimeoutCancellationException is a CancellationException, so its catch must
                    // stay before the general cancellation catch. A timeout rethrows the cache
                    // exception e and stays a warning.
                    withTimeout(5000L) { ServerDocumentFetch(repository, id)() }
                } catch (timeout: TimeoutCancellationException) {
                    repository.reportColdCacheMiss(QueryTarget.THROW)
                    throw e
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (failure: Exception) {
                    repository.reportColdCacheMiss(QueryTarget.THROW)
                    throw failure
                }
                repository.reportColdCacheMiss(
                    if (serverSnap.exists()) QueryTarget.SUCCESS else QueryTarget.MISS
                )
                serverSnap
            }
            // toObject gives null for a missing document, so a MISS ends as a null result.
            val apiBeat = snap.toObject(ApiBeat::class.java)
            val documentKey = snap.id
            val language = repository.currentLanguage()
            apiBeat?.also {
                if (it.id.isBlank()) it.id = documentKey
            }?.toNordezaObject(language)
        } catch (e: CancellationException) {
            // This rethrow keeps coroutine cancellation from being swallowed into a null result.
            throw e
        } catch (e: Exception) {
            if (e is FirebaseFirestoreException && e.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                Log.w(
                    "FirestoreNordezaRepo",
                    "Beat $id not in local cache and server unreachable -- resolved as miss",
                    e
                )
            } else {
                Log.e("FirestoreNordezaRepo", "Error getting nordeza by ID: $id", e)
                ErrorHandler.handle(
                    AppError.FirebaseError(
                        cause = e,
                        operation = "firestore_load_beat_by_id_$id"
                    ),
                    context = "firestore_load_beat_by_id_failed"
                )
            }
            null
        }
    }
}
