package com.google.android.gms.internal.measurement

/**
 * Merged helper class. Its instances are where a sound is fetched from (subclasses
 * app.home.model.SignedLink and OpenAddress); static members are written only where callers are
 * built.
 */
abstract class C1_2 {
    companion object {
        /** The key a beat's image and cached entry go by: its content id, else its title. */
        @JvmStatic
        fun a(contentId: String?, title: String?): String? =
            contentId?.takeIf { it.isNotBlank() } ?: title?.takeIf { it.isNotBlank() }

        /** Sends the activation row [copy] builds for [state]; nothing when it builds none. */
        @JvmStatic
        fun P(copy: app.copy.PaywallCopy, state: app.home.model.TermsState, isPaidUser: () -> Boolean, tracker: app.analytics.AnalyticsTracker) {
            val row = copy.buildActivationRow(state, isPaidUser()) ?: return
            tracker.trackEventWithProperties(row.eventName, row.params)
        }
    }
}
