/*
 * Reports an ambient sound that failed to start as one analytics event. The reason and mode are
 * sent as lowercase enum names, along with whether the sound was among the downloaded ones.
 */
package app.monitor

import app.analytics.AnalyticsTracker
import app.home.model.PlaybackMode
import app.home.model.StartFailure

/** Sends ambient_start_failed when an ambient sound cannot start. */
class AmbientStartTelemetry(private val tracker: AnalyticsTracker) {
    fun reportStartFailure(soundId: String?, failure: StartFailure, mode: PlaybackMode, downloadedSoundIds: List<String>) {
        // A null soundId gives was_known false.
        tracker.track(
            "ambient_start_failed",
            mapOf(
                "sound_id" to soundId,
                "reason" to failure.name.lowercase(),
                "mode" to mode.name.lowercase(),
                "was_known" to (soundId != null && soundId in downloadedSoundIds),
                "known_sound_count" to downloadedSoundIds.size,
            ),
        )
    }
}
