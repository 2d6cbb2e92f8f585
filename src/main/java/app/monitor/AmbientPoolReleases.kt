package app.monitor

import java.util.concurrent.atomic.AtomicBoolean

/** Summaries of one release of the ambient player pool, and the one-time report of a slow one. */
object AmbientPoolReleases {
    /** Set by the first slow release that files its report; later slow releases are only logged. */
    val releaseReportSent = AtomicBoolean(false)

    fun describe(timings: List<AmbientPlayerReleaseTiming>, elapsedMs: Long): String =
        "released ${timings.size} ambient players in $elapsedMs ms: " + timings.joinToString(", ") {
            "items=${it.mediaItemCount} playing=${it.wasPlaying} prepared=${it.prepared} clear=${it.clearMs}ms release=${it.releaseMs}ms"
        }

    /** An exception that points at [callSite] and names the playback thread of each slow player. */
    fun buildTimeoutException(callSite: Throwable, timings: List<AmbientPlayerReleaseTiming>): Exception {
        val slow = timings.mapNotNull { it.slowReleaseSnapshot }
        val message = "ambient pool release was slow; " + slow.joinToString("; ") {
            "${it.threadName} (${it.threadState}) at ${it.topFrames.firstOrNull()}"
        }
        return IllegalStateException(message).apply { stackTrace = callSite.stackTrace }
    }
}
