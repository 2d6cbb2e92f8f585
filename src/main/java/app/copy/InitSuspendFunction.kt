package app.copy

import G8.r_2
import kotlinx.coroutines.CoroutineScope

// Suspends on the initialization gate.
class InitSuspendFunction(val gate: r_2) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Completes only when gate.y() returns, and any exception from it reaches the caller.
        gate.y()
    }
}
