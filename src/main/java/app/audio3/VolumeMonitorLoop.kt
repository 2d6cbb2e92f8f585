/*
 * Every 50 ms until endTime or a stop, pushes position volumes to the players on the main thread,
 * then applies final levels unless stopping.
 */
package app.audio3

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.volumeMonitorLoop(
    manager: AmbientSoundsManager,
    endTime: Long,
    totalDuration: Long
) {
    try {
        while (isActive && !manager.stopping.get()) {
            val now = System.currentTimeMillis()

            // Calculamos el tiempo transcurrido desde que dio Play.
            val elapsed = now - manager.startedAtMs
            if (now >= endTime) break

            // Copies the entries first, so the main-thread pass iterates a fixed list.
            val snapshot = manager.volumesByPosition.entries.toList()
            withContext(Dispatchers.Main) {
                // The time since start, not the wall clock, is passed as the current time.
                applyVolumesJob(snapshot, manager, elapsed, totalDuration)
            }
            delay(50L)
        }
        if (!manager.stopping.get()) {
            manager.timerRunning = false
            withContext(Dispatchers.Main, ApplyLevelsAction(manager, null) as suspend CoroutineScope.() -> Unit)
        }
    } catch (_: CancellationException) {
        // Cancellation only clears timerRunning; the final levels are not applied.
        manager.timerRunning = false
    }
}
