/*
 * Suspending block that collects the owner's network connection state, through J8 helpers, into a
 * SwitchingSuspendInvoker wrapping a LambdaDispatcher bound to the owner.
 */
package app.nordeza

import app.callbacks2.LambdaDispatcher
import app.ui.callbacks.SwitchingSuspendInvoker

public class ObserveStateCoroutine(
    public val owner: SearchViewModel
) : suspend (G8.A_2) -> Unit {
    override suspend fun invoke(scope: G8.A_2) {
        J8.c0_2.l(J8.w_2(owner.networkMonitor.connectionState, 0))
            .collect(SwitchingSuspendInvoker(LambdaDispatcher(12, owner), 6))
    }
}
