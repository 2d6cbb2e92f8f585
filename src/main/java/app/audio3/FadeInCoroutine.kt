package app.audio3

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

// Coroutine body for the playback screen's fade-in ramp. Every 50 ms the volume is set to volume * t^2 on the
// main thread; once the duration has elapsed, fader.startRamp() runs on the main thread. [reportRampAbort] is
// shared with the fade-out path.
internal class FadeInCoroutine(private val durationMs: Long, private val fader: SessionTransitionController) {
    /**
     * With durationMs <= 0 the first check breaks at once (elapsed is never negative), so startRamp()
     * runs with no volume change.
     */
    suspend fun run(scope: CoroutineScope) {
        try {
            val startTime = SystemClock.elapsedRealtime()
            val startVolume = fader.volume
            while (scope.isActive) {
                val elapsed = SystemClock.elapsedRealtime() - startTime
                if (elapsed >= durationMs) break
                val current = startVolume
                // Example: 250 ms into a 1000 ms ramp gives progress 0.25, so next = current *
                // 0.0625.
                val progress = if (durationMs > 0) (elapsed.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
                val next = if (durationMs > 0) (current * progress * progress).coerceAtLeast(0f) else current
                withContext(Dispatchers.Main) { fader.apply { this.volume = next }; ApplyVolumeAction(fader, next, null).invokeSuspend(Unit) }
                delay(50L)
            }
            // A cancelled scope must not start the fader.
            if (!scope.isActive) return
            withContext(Dispatchers.Main) { fader.startRamp() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IllegalStateException) {
            fader.reportRampAbort("fade-in", e)
        }
    }
}
