package app.tracking

import app.analytics.AnalyticsTracker

/** Sends [eventName] with the single property [property] = [value]. */
fun logEvent(property: String, value: Any?, tracker: AnalyticsTracker, eventName: String) {
    tracker.track(eventName, mapOf(property to value))
}
