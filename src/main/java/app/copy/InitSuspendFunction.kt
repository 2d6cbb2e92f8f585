package app.copy

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

// Suspends on the initialization gate.
class InitSuspendFunction(val gate: CompletableDeferred<Unit>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Completes only when gate.await() returns, and any exception from it reaches the caller.
        gate.await()
    }
}
