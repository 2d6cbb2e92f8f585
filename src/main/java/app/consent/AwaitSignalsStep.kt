/*
 * Closes signal collection, then settles at once when nothing is pending, or else starts a timeout
 * coroutine in the host's lane scope.
 */
package app.consent

import kotlinx.coroutines.launch

class AwaitSignalsStep(private val host: AdTrackingManager) {
    suspend operator fun invoke() {
        host.signalsClosed = true
        val pending = host.pendingSignals
        if (pending.isEmpty()) {
            host.onSignalsSettled("every signal answered before step 6")
        } else {
            host.log.leaveBreadcrumb("AppsFlyer and the install label wait for $pending (at most ${host.signalWaitMillis / 1000} s)", null)
            // The job is kept on the host and settles after signalWaitMillis.
            host.signalsJob = host.laneScope.launch {
                ScopedSuspendCall(host, "launch region signals timeout", LaunchTimeoutStep(host)::invoke).schedule()
            }
        }
    }
}
