package app.onboarding2

import kotlinx.coroutines.delay

// Waits [delayMillis], then clears the pending start-delay job and runs the
// session check again.
class StartDelayTask(private val delayMillis: Long) {
    suspend fun run() {
        delay(delayMillis)

        // Cleared first, so the check that follows doesn't see this delay as still pending.
        OnboardingSoundBed.pauseJob = null
        OnboardingSoundBed.withSession(
            reason = "start delay over",
            action = QueryTarget(10)
        )
    }
}
