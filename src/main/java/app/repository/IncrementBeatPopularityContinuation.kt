/*
 * Asks the incrementBeatPopularity callable to bump a beat's popularity and turns the outcome into
 * a Result<Unit>. invoke sends the beat id with the repository's collection name and treats only
 * an explicit success flag as success. It routes errors by type: cancellation is rethrown,
 * callable errors go to handleFunctionsException, and anything else is logged and reported through
 * ErrorHandler. handleFunctionsException picks the logging, the reporting and the failure value by
 * error code, and for INTERNAL it separates network failures from server errors.
 */
package app.repository

import android.util.Log
import com.google.firebase.functions.FirebaseFunctionsException
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import errors.CallFailureKind
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await
import app.analytics.ReviewPromptManager
import timber.log.Timber

class IncrementBeatPopularityContinuation (
    private val beatId: String,
    private val repo: RecommendationRepository
) {

    suspend operator fun invoke(): Result<Unit> {
        return try {
            val data =
                hashMapOf(
                    "beatId" to beatId,
                    "collection" to repo.collectionName,
                )
            // await suspends until the call task finishes and throws its exception if the call
            // fails, which sends errors into the catch blocks below.
            val result = repo.configProvider.getHttpsCallable("incrementBeatPopularity").call(data).await()
            @Suppress("UNCHECKED_CAST")
            val returnedData = result.data as? Map<String, Any>
            // Comparing with true means a missing map, a missing key or any non-boolean value
            // counts as a failure, not just an explicit false.
            if (returnedData?.get("success") == true) {
                val newScore = (returnedData["newScore"] as? Number)?.toInt()
                Result.success(Unit)
            } else {
                Log.w("FirestoreNordezaRepo", "Cloud function returned unsuccessful for beat: $beatId")
                Result.failure(Exception("Failed to increment beat popularity"))
            }
        } catch (e: CancellationException) {
            // Rethrown before the general catch so a cancelled coroutine stays cancelled instead
            // of becoming a failure result.
            throw e
        } catch (e: FirebaseFunctionsException) {
            handleFunctionsException(e)
        } catch (e: Exception) {
            Log.e("FirestoreNordezaRepo", "Error incrementing popularity for beat: $beatId", e)
            ErrorHandler.handle(
                AppError.FirebaseError(
                    throwable = e,
                    errorCode = "firestore_increment_popularity_failed",
                ),
                context = "FirestoreNordezaRepository.incrementBeatPopularity beatId=$beatId",
            )
            Result.failure(e)
        }
    }

    /**
     * Maps a [FirebaseFunctionsException] to a [Result.failure], logging and reporting it
     * according to its code.
     */
    private fun handleFunctionsException(e: FirebaseFunctionsException): Result<Unit> {
        // Only INTERNAL and the fallback branch report through ErrorHandler; the other codes are
        // logged and returned as failures.
        return when (e.code) {
            FirebaseFunctionsException.Code.RESOURCE_EXHAUSTED -> {
                Log.w("FirestoreNordezaRepo", "Rate limited for beat popularity increment")
                // A new exception replaces the original here, so callers get a readable message
                // but not the function error itself.
                Result.failure(Exception("Rate limit exceeded. Please try again later."))
            }
            FirebaseFunctionsException.Code.NOT_FOUND -> {
                Log.w("FirestoreNordezaRepo", "Beat $beatId does not exist")
                Result.failure(IllegalArgumentException("Beat $beatId does not exist"))
            }
            FirebaseFunctionsException.Code.INVALID_ARGUMENT -> {
                Log.w("FirestoreNordezaRepo", "Invalid argument for beat popularity: ${e.message}")
                Result.failure(IllegalArgumentException(e.message))
            }
            FirebaseFunctionsException.Code.UNAVAILABLE -> {
                Timber.w("Popularity increment skipped for beat $beatId: backend unreachable")
                // The original exception is returned unreported, so callers can still inspect its
                // code.
                Result.failure(e)
            }
            FirebaseFunctionsException.Code.INTERNAL -> {
                // Counts as a network failure when an IOException (other than an interrupted one)
                // shows up within the first six causes.
                var classification = CallFailureKind.SERVER_OR_CALL_FAILURE
                var cause = e.cause
                var depth = 0
                // For example, if e.cause is a wrapper whose own cause is an UnknownHostException,
                // depth 0 checks the wrapper and depth 1 finds the IOException, so the call counts
                // as a network failure. A SocketTimeoutException is an InterruptedIOException and
                // would not count.
                while (cause != null && depth < 6) {
                    if (cause is IOException && cause !is InterruptedIOException) {
                        classification = CallFailureKind.NETWORK_FAILED_WITH_NO_SERVER_ANSWER
                        break
                    }
                    cause = cause.cause
                    depth++
                }
                if (classification == CallFailureKind.NETWORK_FAILED_WITH_NO_SERVER_ANSWER) {
                    Timber.w(
                        "Popularity increment for beat $beatId got no server answer, " +
                            "network failed: ${e.code} ${e.cause?.javaClass?.simpleName}",
                    )
                    ErrorHandler.handle(
                        AppError.NetworkError(
                            cause = e,
                        ),
                        context =
                            "FirestoreNordezaRepository.incrementBeatPopularity " +
                                "network failure code=${e.code}",
                    )
                    // Stamps the time of this network error on ReviewPromptManager, and only on
                    // this branch.
                    ReviewPromptManager.lastErrorAt = System.currentTimeMillis()
                } else {
                    Log.e("FirestoreNordezaRepo", "Cloud function error for beat $beatId: ${e.code}", e)
                    ErrorHandler.handle(
                        AppError.FirebaseError(
                            throwable = e,
                            errorCode = "firestore_increment_popularity_cloudfn_failed",
                        ),
                        context =
                            "FirestoreNordezaRepository.incrementBeatPopularity " +
                                "beatId=$beatId code=${e.code}",
                    )
                }
                Result.failure(e)
            }
            else -> {
                // Every other code is treated like a non-network INTERNAL error: it is logged,
                // reported and returned as is.
                Log.e("FirestoreNordezaRepo", "Cloud function error for beat $beatId: ${e.code}", e)
                ErrorHandler.handle(
                    AppError.FirebaseError(
                        throwable = e,
                        errorCode = "firestore_increment_popularity_cloudfn_failed",
                    ),
                    context =
                        "FirestoreNordezaRepository.incrementBeatPopularity " +
                            "beatId=$beatId code=${e.code}",
                )
                Result.failure(e)
            }
        }
    }
}
