/*
 * Records each share-chooser callback as a "Share Destination" event. The destination is the
 * chosen app's package, or "unknown" when the intent carries no component.
 */
package com.project.rbxproject.helper

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.analytics.AnalyticsTracker
import app.analytics.HiltBroadcastReceiver

/**
 * Told by the share chooser which app the user shared to; the base injects [analyticsTracker].
 */
class ShareDestinationReceiver : HiltBroadcastReceiver() {
    lateinit var analyticsTracker: AnalyticsTracker

    override fun onReceive(context: Context, intent: Intent) {
        // The base call must come first because it fills analyticsTracker; reading the lateinit
        // before then would throw UninitializedPropertyAccessException.
        super.onReceive(context, intent)
        @Suppress("DEPRECATION")
        val chosen = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        analyticsTracker.trackEventWithProperties(
            "Share Destination",
            mapOf("destination" to (chosen?.packageName ?: "unknown"))
        )
    }
}
