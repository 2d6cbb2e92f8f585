package app.playback

import android.os.SystemClock
import app.analytics.AnalyticsTracker
import app.home.model.FailureClassifier
import com.google.android.gms.tasks.OnFailureListener
import com.project.rbxproject.MainActivity
import timber.log.Timber

/**
 * Reports a failed App Check token fetch as one `app_check_token_result`
 * analytics event, carrying the error kind, the error code when there is one,
 * and the fetch latency.
 */
class AppCheckFailureListener(
    private val startMillis: Long,
    private val activity: MainActivity,
    private val analytics: AnalyticsTracker
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // Latency is taken first, so classification time is excluded. startMillis must also come
        // from elapsedRealtime, e.g. start 1000, now 1250 gives 250 ms.
        val elapsed = SystemClock.elapsedRealtime() - startMillis
        // A tracking error must never escape the failure listener.
        val tracked = runCatching {
            // Classify the failure to a specific kind and read its error code.
            val failure = FailureClassifier.classify(e)
            val params = buildMap<String, Any?> {
                put("outcome", "failure")
                put("error_class", e.javaClass.simpleName)
                put("latency_ms", elapsed)
                // Only the message, cut to 100 characters.
                put("error_message", (e.message ?: e.javaClass.simpleName).take(100))
                put("app_check_error_kind", failure.kind.name)
                // Without a code, the key is omitted entirely rather than sent as null.
                failure.code?.let { put("app_check_error_code", it) }
            }
            analytics.trackEventWithProperties("app_check_token_result", params)
        }
        // Only a tracking failure is logged here; the original exception is neither logged nor
        // rethrown.
        tracked.exceptionOrNull()?.let {
            Timber.w(it, "App Check probe: token failed and tracking the failure event ALSO threw")
        }
    }
}
