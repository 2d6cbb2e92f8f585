/*
 * Holds the activity, telemetry and status callback together; lastShownAt starts at 0 and can be
 * reassigned.
 */
package app.premium

import android.app.Activity
import app.callbacks2.DispatchingCallback

class PayerAtRiskContext(
    val activity: Activity,
    val payerAtRiskTelemetry: PayerAtRiskTelemetry,
    val onSubscriptionStatusUpdated: DispatchingCallback
) {
    var lastShownAt = 0L
}
