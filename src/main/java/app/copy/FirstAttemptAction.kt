package app.copy

import G8.r_2
import kotlinx.coroutines.launch

/**
 * Each call starts a separate warmup job, and the caller does not wait for it.
 */
class FirstAttemptAction(val attemptId: Int, val gate: r_2) : () -> Unit {
    override fun invoke() {
        val job = CopyCacheWarmupSuspendLambda(gate, attemptId)
        OnboardingCopy.scope.launch(block = job)
    }
}
