package app.consent

/**
 * A keyed task's [block], handed to its [host] from a launched coroutine.
 */
class ScopedSuspendCall(
    private val host: AdTrackingManager,
    private val key: String,
    private val block: suspend () -> Unit
) {
    suspend fun schedule() {
        // This only forwards key and block; the scheduling rules are the host's.
        host.scheduleCancellableAdTrackingTask(key, block)
    }
}
