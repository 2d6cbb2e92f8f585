/*
 * Holds the mutable state of one playback session: start count and reason, foreground flag and
 * PlaybackStateCompat state. The copy-on-write set can be iterated while other threads add
 * managers.
 */
package app.audio3

import android.support.v4.media.session.PlaybackStateCompat
import java.util.concurrent.CopyOnWriteArraySet

data class PlaybackSessionState(
    val createdAtMs: Long = System.currentTimeMillis(),
    var lastStartReason: String = "None",
    var startCount: Int = 0,
    var foreground: Boolean = false,
    var playbackState: Int = PlaybackStateCompat.STATE_NONE,
    val activeAudioManagers: CopyOnWriteArraySet<Any> = CopyOnWriteArraySet(),
) {
    /**
     * The text leaves out createdAtMs and lastStartReason.
     */
    override fun toString(): String =
        "startCount=$startCount, foreground=$foreground, playbackState=$playbackState, activeManagers=$activeAudioManagers"
}
