/*
 * Applies time-scaled target volumes to players by position.
 */
package app.audio3

import app.util2.NumberFormatter
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.applyVolumesJob(
    filteredEntries: List<Map.Entry<Int, Float>>,
    manager: AmbientSoundsManager,
    nowMs: Long,
    totalMs: Long
) {
    // Positions without a player are skipped; NumberFormatter.volumeAt derives each volume from
    // the target, the current time and the total.
    filteredEntries.forEach { (position, targetVolume) ->
        manager.players[position]?.setVolume(
            NumberFormatter.volumeAt(targetVolume, nowMs, totalMs)
        )
    }
}
