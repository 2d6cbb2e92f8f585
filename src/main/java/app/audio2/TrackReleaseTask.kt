/*
 * Releases one AudioTrack on whatever thread runs it, ignoring IllegalStateException.
 */
package app.audio2

import android.media.AudioTrack

class TrackReleaseTask(
    private val track: AudioTrack,
) : Runnable {
    override fun run() {
        try { track.release() } catch (_: IllegalStateException) {}
    }
}
