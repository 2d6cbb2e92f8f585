/*
 * When called as a plain function, it launches OnboardingCopy.settle with its gate and attempt id
 * on OnboardingCopy.scope, then returns without waiting.
 */
package app.copy

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

class FirstAttemptAction(val attemptId: Int, val gate: CompletableDeferred<Unit>) : () -> Unit {
    override fun invoke() {
        val job: suspend kotlinx.coroutines.CoroutineScope.() -> Unit = { OnboardingCopy.settle(gate, attemptId) }
        OnboardingCopy.scope.launch(block = job)
    }
}
