package player

import android.app.Activity

/**
 * Whether the playback that the post-paywall flow requests (PlaybackController.startPlayback) was
 * tracked as started. Written from its callers: they read [activity] and [hasNoTrackedStart].
 */
class PlaybackStartTracker(val activity: Activity) {
    /** Set once a playback start is tracked after the request. */
    var startTracked: Boolean = false

    fun hasNoTrackedStart(): Boolean = !startTracked
}
