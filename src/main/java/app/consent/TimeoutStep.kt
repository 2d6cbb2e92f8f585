/*
 * Settles signals on timeout, naming the ones still pending.
 */
package app.consent

class TimeoutStep(private val host: AdTrackingManager) {
    suspend operator fun invoke() = host.onSignalsSettled("timeout, still missing ${host.pendingSignals}")
}
