package app.audio3

import app.recent.activity.RecentActivityRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/**
 * Coroutine that calls [RecentActivityRepository.readMediaVolume] for every signal received on the channel.
 */
internal suspend fun CoroutineScope.soundWaitLoop(
    repeatedChannel: Channel<Unit>,
    soundPlayer: RecentActivityRepository
) {
    // Runs until the channel is closed; each signal triggers one read and its content is ignored.
    for (trigger in repeatedChannel) {
        soundPlayer.readMediaVolume()
    }
}
