package app.analytics

import androidx.core.content.edit
import app.copy.ExperimentKillSwitches
import app.copy.PostPaywallRecorder
import app.ui.IncrementTestHandler
import kotlinx.coroutines.CoroutineScope
import logging.Log2

// Consumes one paywall close, at most once. The gate is the close flag: the first close finds it unhandled and
// marks it handled, and every later close finds it handled and is dropped.
internal class PostPaywallCloseHandler(
    private val cache: IncrementTest,
    private val injected: IncrementTestHandler,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(caller: CoroutineScope) {
        val prefs = injected.preferences
        val handled = runCatching {
            // Read and set happen under outcomeLock, so two concurrent closes cannot both find the
            // flag unset.
            synchronized(PostPaywallRecorder.outcomeLock) {
                if (prefs.getBoolean("POST_PAYWALL_CLOSE_HANDLED", false)) {
                    false
                } else {
                    prefs.prefs.edit(commit = true) { putBoolean("POST_PAYWALL_CLOSE_HANDLED", true) }
                    true
                }
            }
        }.getOrElse {
            // A failed read or write counts as not handled, so no assignment is recorded and
            // closeContext becomes null.
            Log2.w(it, "[PostPaywall] close flag unreadable; the close is not handled")
            false
        }
        val close = if (!handled) null else {
            val arm = PostPaywallRecorder.pinAssignment(prefs)
            PostPaywallRecorder.recordPostPaywallAssignment(prefs, injected.analytics, arm)
            val forceHome = ExperimentKillSwitches.isEnabled("post_paywall_force_home")
            CloseContext(arm, forceHome)
        }
        // Written on every call: null whenever this close was not the first handled one.
        cache.closeContext = close
    }
}
