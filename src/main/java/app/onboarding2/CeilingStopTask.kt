/*
 * Sleeps, then ends the sound bed's session, if still present, and hands the outcome to
 * OnboardingSoundBed.handleEvent; errors go to handleFailure.
 */
package app.onboarding2

import android.content.Context
import android.os.SystemClock
import app.home.model.AudioMode
import app.home.model.EndReason
import app.home.model.SessionResults
import kotlinx.coroutines.delay

// After [delayMillis], ends the current session at the maximum duration, if
// there is one.
class CeilingStopTask(
    private val delayMillis: Long,
    private val context: Context
) {
    suspend fun run() {
        delay(delayMillis)

        // The session is read only after the delay, so a session that ended in the meantime makes
        // this a no-op.
        val snapshot = OnboardingSoundBed.session ?: return

        runCatching {
            val current = SystemClock.elapsedRealtime()
            // Only an audible session is ended, fading out over its timeoutMs; otherwise
            // SessionResults itself is passed on.
            val results = if (snapshot.playState != AudioMode.AUDIBLE) {
                SessionResults
            } else {
                snapshot.endSession(
                    reason = EndReason.MAX_DURATION,
                    fadeOutMs = snapshot.timeoutMs,
                    nowMs = current
                )
            }

            OnboardingSoundBed.handleEvent(results, context)
        }.onFailure { error ->
            OnboardingSoundBed.handleFailure("ending at the ceiling", error)
        }
    }
}
