package diagnostics

import app.analytics.AnalyticsTracker

/** Holds the analytics that funnel steps are reported to once the app has set it up. */
object FunnelObserver {
    @Volatile var analytics: AnalyticsTracker? = null
        private set

    fun attach(analytics: AnalyticsTracker) {
        this.analytics = analytics
    }

    /** Reports one funnel step; dropped before [attach]. */
    fun step(name: String, properties: Map<String, Any?> = emptyMap()) {
        analytics?.track("funnel_$name", properties)
    }
}
