/*
 * Starts the volume controller and logs a start failure. It then suspends until cancelled and
 * stops the controller on exit.
 */
package app.viewmodel

import kotlinx.coroutines.awaitCancellation

suspend fun PlayPageViewModel.mediaVolumeFollowCoroutine() {
    runCatching { volumeController.start() }
        .onFailure {
           Log2.logger.warn(it, "media volume not followed")
        }
    try {
        awaitCancellation()
    } finally {
        volumeController.stop()
    }
}
