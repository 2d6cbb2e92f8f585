/*
 * Lowers the session's maxVolume toward zero on a quadratic curve, applying the gain action on the
 * main thread every 50 ms until the wall-clock endTimeMs. The start and end times are compared
 * against System.currentTimeMillis, so they must be epoch milliseconds.
 */
package app.audio3

import app.audio3.SessionTransitionController as PlayListManager
import com.project.rbxproject.util.AppError
import com.project.rbxproject.util.ErrorHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class SessionFadeOut(
    private val manager: PlayListManager,
    private val startTimeMs: Long,
    private val endTimeMs: Long,
    private val fadeOutDurationMs: Long
) {
    /**
     * Performs a quadratic fade-out of the master session volume (manager.maxVolume)
     * up to [endTimeMs], then resets it unless the session was cancelled.
     */
    internal suspend fun CoroutineScope.fadeOut() {
        try {
            while (isActive && !manager.cancelled.get()) {
                val nowMs = System.currentTimeMillis()
                val elapsed = nowMs - startTimeMs
                if (nowMs >= endTimeMs) break
                // Progress is clamped to 0..1, so a start time still in the future keeps full
                // volume. Example: fadeOutDurationMs 10000 and 5000 ms elapsed gives progress 0.5,
                // base 0.5 and factor 0.25, so maxVolume becomes a quarter of targetVolume.
                val progress = elapsed.toFloat() / fadeOutDurationMs.toFloat()
                val baseFactor = (1f - progress.coerceIn(0f, 1f))
                val factor = baseFactor * baseFactor
                val fadeMax = (manager.targetVolume * factor).coerceAtLeast(0f)
                manager.maxVolume = fadeMax
                // maxVolume is written before the gain action runs, so each tick applies that
                // tick's level.
                withContext(Dispatchers.Main, SessionGainAction(manager, null) as suspend CoroutineScope.() -> Unit)
                delay(50)
            }
            if (!manager.cancelled.get()) { withContext(Dispatchers.Main, SessionResetVolumeAction(manager, null) as suspend CoroutineScope.() -> Unit) }
        }
        catch (e: CancellationException) { throw e }
        catch (e: IllegalStateException) {
            e.message
            // Only IllegalStateException is reported here; cancellation is rethrown above so the
            // coroutine still cancels normally.
            ErrorHandler.handle(AppError.AudioError("Session fade-out failed", e, "session"), "PlayListManager.startSessionFadeOut")
        }
    }
}
