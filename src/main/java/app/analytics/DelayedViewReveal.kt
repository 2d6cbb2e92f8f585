/*
 * After five seconds, reveals the controller's views at most once per flag: only if not yet
 * revealed and canReveal() agrees, it passes each view to q0_2.z, calls onReveal and sets
 * revealed.
 */
package app.analytics

import app.autohide.AutoHideController
import com.google.android.gms.internal.play_billing.q0_2
import kotlinx.coroutines.delay

internal class DelayedViewReveal(
    private val viewHolder: AutoHideController
) {
    suspend fun reveal() {
        delay(5000)

        if (!viewHolder.revealed) {
            if (viewHolder.canReveal()) {
                viewHolder.views.forEach { q0_2.z(it, null, 3) }
                viewHolder.onReveal()
                viewHolder.revealed = true
            }
        }
    }
}
