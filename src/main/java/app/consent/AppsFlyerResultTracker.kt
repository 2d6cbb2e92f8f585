/*
 * Sends one analytics event, appsflyer_start_result, carrying the start outcome's label and, when
 * one is given, the error code as a string.
 */
package app.consent

import app.analytics.AnalyticsTracker

/** Reports the AppsFlyer start outcome to analytics. */
class AppsFlyerResultTracker(private val mixpanelWrapper: AnalyticsTracker) {
    val tracker: AnalyticsTracker get() = mixpanelWrapper
    val mixpanel: AnalyticsTracker get() = mixpanelWrapper

    fun trackStartResult(outcome: StartOutcome, errorCode: Int?) {
        mixpanelWrapper.trackEventWithProperties("appsflyer_start_result",
            buildMap {
                put("outcome", outcome.label)
                // The error code is added only when non-null, so events without one carry just the
                // outcome.
                if (errorCode != null) put("error_code", errorCode.toString())
            })
    }
}
