/*
 * Waits the host's signal wait time, then launches the timeout settling task.
 */
package app.consent

import kotlinx.coroutines.delay

class LaunchTimeoutStep(private val host: AdTrackingManager) {
    suspend operator fun invoke() {
        delay(host.signalWaitMillis)
        host.launchTask("launch region signals timed out", TimeoutStep(host)::invoke)
    }
}
