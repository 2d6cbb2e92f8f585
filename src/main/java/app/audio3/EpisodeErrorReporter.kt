/*
 * Sends player failure reports to analytics, throttled per outcome. The counter map lives in the
 * companion, so every instance shares it, and only the first 15 reports of each outcome are
 * tracked in the process. Any tracking failure is swallowed.
 */
package app.audio3

import app.analytics.AnalyticsTracker
import app.home.model.FailureReport
import com.google.android.gms.internal.measurement.f2_2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class EpisodeErrorReporter(
    val mixpanelWrapper: AnalyticsTracker,
) {
    fun reportEpisodeError(episodeReport: FailureReport) {
        val count = outcomeCounters
            .getOrPut(episodeReport.outcome) { AtomicInteger(0) }
            .incrementAndGet()
        // Report at most 15 errors per outcome
        if (count <= 15) {
            runCatching { mixpanelWrapper.track("ambient_player_error", f2_2.a(episodeReport)) }
        }
    }

    companion object {
        val outcomeCounters = ConcurrentHashMap<String, AtomicInteger>()
    }
}
