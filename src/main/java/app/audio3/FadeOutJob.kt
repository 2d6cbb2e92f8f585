/*
 * Sets every player in the manager to zero volume in one step.
 */
package app.audio3

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fadeOutJob(manager: AmbientSoundsManager) {
    // Mute every player
    manager.players.values.forEach { it.setVolume(0f) }
}
