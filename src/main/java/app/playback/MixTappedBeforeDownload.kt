/*
 * Holds a mix tapped before its download finished, with its source, a playback fingerprint from
 * that moment, and an elapsed-time stamp.
 */
package app.playback

import app.home.model.PlaybackFingerprint
import app.sound.model.MixWithComponents

data class MixTappedBeforeDownload(
    val mix: MixWithComponents,
    val playbackSource: String,
    val sourceRow: String?,
    val playbackAtTap: PlaybackFingerprint,
    val tappedAtElapsedMs: Long,
)
