/*
 * Fades a BelreniaMediaPlayer's volume from its current smoothedVolume along a quadratic curve.
 * Each level is applied on the main thread every 50 ms until endTimeMs. The loop exits as soon as
 * rampRunning becomes true. In that case the volume is left where it is instead of being set to
 * zero.
 */
package app.audio3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class VolumeFadeCoroutine(
    private val controller: BelreniaMediaPlayer,
    private val endTimeMs: Long,
    private val startTimeMs: Long,
    private val fadeOutDurationMs: Long
) {
    /**
     * Performs a quadratic fade-out of the player's volume up to [endTimeMs].
     */
    internal suspend fun CoroutineScope.fade() {
        while (isActive && !controller.rampRunning.get()) {
            val nowMs = System.currentTimeMillis()
            if (nowMs >= endTimeMs) break
            val elapsedMs = nowMs - startTimeMs
            // Example: start 0, now 2000 and duration 8000 give progress 0.25, base 0.75 and
            // factor 0.5625.
            val progress = elapsedMs.toFloat() / fadeOutDurationMs.toFloat()
            // Quadratic ease-out
            val baseFactor = (1f - progress.coerceIn(0f, 1f))
            val factor = baseFactor * baseFactor
            // Scale from smoothedVolume, never below zero
            val fadeVolume = (controller.smoothedVolume * factor).coerceAtLeast(0f)
            // smoothedVolume is read again on each tick, so the fade scales from its latest value.
            withContext(Dispatchers.Main) { controller.constantVolumeAction(fadeVolume) }
            delay(50)
        }
        // Zero is applied only when the loop ended without rampRunning being set.
        if (!controller.rampRunning.get()) { withContext(Dispatchers.Main) { controller.constantVolumeAction(0f) } }
    }
}
