/*
 * Tracks audio outputs while the coroutine runs. A device callback is registered on the main
 * looper, and the connected sink outputs seed the tracker's device-type map. Cancellation
 * unregisters the callback.
 */
package app.viewmodel

import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.awaitCancellation

// MARK: - output route tracking
suspend fun PlayPageViewModel.outputRouteTrackingCoroutine() {
    audioManager.registerAudioDeviceCallback(routeChangeCallback, Handler(Looper.getMainLooper()))
    Log2.logger.debug("OutputRouteTracking")

    // seed from currently connected outputs
    val seed = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        .filter { it.isSink }
        .associate { it.id to it.type }
    // The closed check and the seeding run under the tracker's lock, so they act as one step for
    // any other code that locks the tracker.
    synchronized(ambientSoundTracker) {
        // tracker already closed: skip the seed
        if (ambientSoundTracker.isClosed) {
            Log2.logger.debug("OutputRouteTracking")
        } else {
            ambientSoundTracker.typeByDeviceId.putAll(seed)
            refreshOutputRoute()
            Log2.logger.debug("OutputRouteTracking")
        }
    }
    try {
        awaitCancellation()
    } finally {
        audioManager.unregisterAudioDeviceCallback(routeChangeCallback)
        Log2.logger.debug("OutputRouteTracking")
    }
}
