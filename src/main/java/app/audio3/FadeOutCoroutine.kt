package app.audio3

import android.os.SystemClock
import app.util2.NumberFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

// Coroutine body for the playback screen's fade-out ramp. Every 50 ms the interpolated volume is set on the
// main thread; once the duration has elapsed, the fader is muted on the main thread.
internal class FadeOutCoroutine(private val durationMs: Long, private val fader: SessionTransitionController) {
    suspend fun run(scope: CoroutineScope) {
        try {
            val startTime = SystemClock.elapsedRealtime()
            val startVolume = fader.volume
            while (scope.isActive) {
                val elapsed = SystemClock.elapsedRealtime() - startTime
                // With durationMs <= 0 the loop exits at once and the fader is muted straight
                // away.
                if (elapsed >= durationMs) break
                val current = startVolume
                val next = NumberFormatter.volumeAt(current, elapsed, durationMs)
                withContext(Dispatchers.Main) { fader.apply { volume = next }; ApplyVolumeAction(fader, next, null).invokeSuspend(Unit) }
                delay(50L)
            }
            // Muting is skipped when the scope was cancelled mid-ramp.
            if (scope.isActive) withContext(Dispatchers.Main) {
                MuteAction(fader, null).invokeSuspend(Unit)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: IllegalStateException) {
            fader.reportRampAbort("fade-out", e)
        }
    }
}
