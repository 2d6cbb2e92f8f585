package app.onboarding2

import app.home.model.MediaVolumeReading

/**
 * The audio state one sound-bed check reads off the main thread: whether music plays, whether a
 * call or communication mode is on, and (when a start was requested) the media volume and output route.
 */
data class IconState(
    val isMusicActive: Boolean,
    val isInCommunicationMode: Boolean,
    val mediaVolume: MediaVolumeReading?,
    val outputRoute: String?,
)
