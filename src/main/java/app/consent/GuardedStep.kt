package app.consent

import kotlinx.coroutines.sync.withLock

/** Runs the keyed task while holding the host's lock. */
class GuardedStep(private val host: AdTrackingManager, private val key: String, private val block: suspend () -> Unit) {
    /**
     * Tasks that share host.gate run one at a time and never overlap.
     */
    suspend operator fun invoke() = host.gate.withLock { host.runAdTrackingTask(key, block) }
}
