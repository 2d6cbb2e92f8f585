/*
 * Calls the incrementAmbientPopularity callable for one sound id and the repository's collection
 * path, and turns the reply into a Result. Success requires the reply map's success field to be
 * exactly true, and any other reply becomes a failure. Functions errors are mapped by their code
 * to failures with readable messages, cancellation is rethrown, and any other exception becomes a
 * failure.
 */
package app.repository

import android.util.Log
import com.google.firebase.functions.FirebaseFunctionsException as FunctionsException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

/**
 * Persists a popularity bump for a single ambient sound through the
 * `incrementAmbientPopularity` cloud function.
 */
internal class IncrementAmbientPopularity(
    private val id: String,
    private val repo: FirestoreAmbientRepo,
) {
    suspend operator fun invoke(): Result<Unit> =
        try {
            val payload = hashMapOf<String, Any>(
                "soundId" to id,
                "collection" to repo.collectionPath,
            )

            val result = repo.configStore
                .getHttpsCallable("incrementAmbientPopularity")
                .call(payload)
                .await()

            @Suppress("UNCHECKED_CAST")
            val data = result.data as? Map<String, Any>
            if (data?.get("success") == true) {
                (data["newScore"] as? Number)?.toInt()
                Result.success(Unit)
            } else {
                Log.w("FirestoreAmbientRepo", "Cloud function returned unsuccessful for sound: $id")
                Result.failure(Exception("Failed to increment ambient sound popularity"))
            }
        } catch (e: FunctionsException) {
            // Rate limiting and invalid input map to new exceptions with readable messages, and a
            // missing sound becomes an IllegalArgumentException naming the id. Any other code
            // keeps the original exception.
            when (e.code) {
                FunctionsException.Code.RESOURCE_EXHAUSTED -> {
                    Log.w("FirestoreAmbientRepo", "Rate limited for ambient popularity increment")
                    Result.failure(Exception("Rate limit exceeded. Please try again later."))
                }
                FunctionsException.Code.INVALID_ARGUMENT -> {
                    Log.w("FirestoreAmbientRepo", "Invalid argument for ambient popularity: ${e.message}")
                    Result.failure(IllegalArgumentException(e.message))
                }
                FunctionsException.Code.NOT_FOUND -> {
                    Log.w("FirestoreAmbientRepo", "Sound $id does not exist")
                    Result.failure(IllegalArgumentException("Sound $id does not exist"))
                }
                else -> {
                    Log.e("FirestoreAmbientRepo", "Cloud function error for sound $id: ${e.code}", e)
                    Result.failure(e)
                }
            }
        } catch (e: CancellationException) {
            // This is rethrown before the general catch below, so coroutine cancellation is never
            // turned into a failure Result.
            throw e
        } catch (e: Exception) {
            Log.e("FirestoreAmbientRepo", "Error incrementing popularity for sound: $id", e)
            Result.failure(e)
        }

}
