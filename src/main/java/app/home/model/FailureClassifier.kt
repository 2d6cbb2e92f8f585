/*
 * Maps an exception to a Facts kind and optional code by checking the failure and then each cause
 * in turn, stopping at the first recognised type. Play services errors carry their status codes,
 * and Firebase errors are told apart by their exact message text. Anything unmatched within six
 * levels becomes OTHER.
 */
package app.home.model

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.api.ApiException
import com.google.firebase.FirebaseException
import java.io.IOException
import org.json.JSONException

/** Classifies a failure by walking its cause chain. */
object FailureClassifier {
    /** Extracts the numeric code from an "Error returned from API." message. */
    val errorCodePattern = Regex("""code:\s*(-?\d+)""")

    fun classify(failure: Exception): Facts {
        var throwable: Throwable? = failure
        var depth = 0
        // Depth avoids a self-referencing cause spinning this forever.
        while (throwable != null && depth < 6) {
            val facts = when (throwable) {
                is ApiException -> {
                    // Negative status codes count as INTEGRITY_API and zero or positive ones as
                    // PLAY_SERVICES_API, so -3 gives (INTEGRITY_API, -3).
                    val code = throwable.statusCode
                    Facts(
                        if (code < 0) FailureKind.INTEGRITY_API else FailureKind.PLAY_SERVICES_API,
                        code.toLong(),
                    )
                }

                is GooglePlayServicesRepairableException ->
                    Facts(FailureKind.PLAY_SERVICES_REPAIRABLE, throwable.connectionStatusCode.toLong())

                is GooglePlayServicesNotAvailableException ->
                    Facts(FailureKind.PLAY_SERVICES_MISSING, throwable.errorCode.toLong())

                is FirebaseException -> {
                    val message = throwable.message.orEmpty()
                    when {
                        // The code is the number after "code:", so "Error returned from API. code:
                        // 403" yields 403; with no such number the code is null.
                        message.startsWith("Error returned from API.") ->
                            Facts(
                                FailureKind.EXCHANGE_HTTP,
                                errorCodePattern.find(message)?.groupValues?.get(1)?.toLongOrNull(),
                            )

                        message == "Too many attempts." -> Facts(FailureKind.RETRY_BACKOFF, null)
                        message == "No AppCheckProvider installed." ->
                            Facts(FailureKind.NO_PROVIDER, null)

                        else -> null
                    }
                }

                is IOException -> Facts(FailureKind.NETWORK, null)
                is JSONException -> Facts(FailureKind.MALFORMED_RESPONSE, null)
                else -> null
            }
            // A null result, including a Firebase message not listed above, moves on to the cause
            // rather than returning OTHER.
            if (facts != null) return facts
            throwable = throwable.cause
            depth++
        }
        // Reached when the chain ends, or when six levels were checked without a match.
        return Facts(FailureKind.OTHER, null)
    }
}
