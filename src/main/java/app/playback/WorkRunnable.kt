/*
 * Wraps an optional task in a Runnable whose mode code picks how it runs: it can run directly, go
 * to one of six RevenueCat helpers, or run under a guard. Modes 1 to 6 pass the task, even if
 * null, unchanged to each class's a method.
 */
package app.playback

import android.util.Log
import com.revenuecat.purchases.common.diagnostics.DiagnosticsSynchronizer
import com.revenuecat.purchases.common.diagnostics.DiagnosticsTracker
import com.revenuecat.purchases.common.events.EventsManager
import com.revenuecat.purchases.common.offerings.OfferingsManager
import com.revenuecat.purchases.deeplinks.WebPurchaseRedemptionHelper
import com.revenuecat.purchases.identity.IdentityManager

/**
 * Runs [work] in the way selected by [mode].
 */
class NamedExecutorTask(
    private val work: (() -> Unit)?,
    private val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            // A null task makes mode 0 a no-op.
            0 -> work?.invoke()
            1 -> DiagnosticsSynchronizer.a(work)
            2 -> DiagnosticsTracker.a(work)
            3 -> EventsManager.a(work)
            4 -> OfferingsManager.a(work)
            5 -> WebPurchaseRedemptionHelper.a(work)
            6 -> IdentityManager.a(work)
            // Mode 7 throws on a null task and lets any task exception reach the caller.
            7 -> work!!()
            else -> {
                // Covers every other mode, negatives included; this null check sits outside the
                // try, so a null task still throws.
                val task = work!!
                try {
                    task()
                } catch (e: Exception) {
                    // Exceptions are logged as warnings and swallowed, while Errors still
                    // propagate.
                    Log.w("LastWordsLog", "disk work failed", e)
                }
            }
        }
    }
}
