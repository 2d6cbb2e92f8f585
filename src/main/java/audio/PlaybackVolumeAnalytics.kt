package audio

import android.content.Context
import app.analytics.AnalyticsTracker
import media.MediaVolumeSource

/** Reports the media volume a playback starts at, once set up by the application. */
object PlaybackVolumeAnalytics {
    @Volatile var context: Context? = null
    @Volatile var analytics: AnalyticsTracker? = null
    @Volatile var mediaVolumeSource: MediaVolumeSource? = null

    fun reportPlaybackStart(source: String) {
        val reading = mediaVolumeSource?.read() ?: return
        analytics?.track(
            "playback_volume",
            mapOf("source" to source, "volume_index" to reading.volumeIndex, "max_volume_index" to reading.maxVolumeIndex, "muted" to reading.isStreamMuted),
        )
    }
}
