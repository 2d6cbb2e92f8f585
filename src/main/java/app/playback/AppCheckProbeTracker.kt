/*
 * Measures how long an App Check token request took and reports it as a success analytics event.
 * The start time is read by the caller from the same elapsedRealtime clock, and an analytics
 * failure is logged as a warning rather than thrown.
 */
package app.playback

import android.os.SystemClock
import app.analytics.AnalyticsTracker
import app.tasks4.AppCheckToken
import com.project.rbxproject.MainActivity
import app.logging.Log2

/** Tracks the latency of a successful App Check token request. */
class AppCheckProbeTracker(
    private val startTime: Long,
    private val activity: MainActivity,
    private val analytics: AnalyticsTracker,
) : (Any?) -> Unit {
    override fun invoke(token: Any?) {
        token as AppCheckToken
        // For example, a start of 1000 and a current clock of 1350 give a latency of 350 ms.
        val latencyMs = SystemClock.elapsedRealtime() - startTime
        runCatching {
            analytics.trackEventWithProperties(
                "app_check_token_result",
                mapOf("outcome" to "success", "latency_ms" to latencyMs),
            )
        }.onFailure {
            Log2.tree.w(it, "App Check probe: token succeeded but tracking the success event threw")
        }
    }
}
