/*
 * Groups a device's media volume reading, other-audio flag and output route.
 */
package app.home.model

data class OnboardingSoundDeviceCheck(
    val mediaVolume: MediaVolumeReading?,
    val isOtherAudioPlaying: Boolean,
    val outputRoute: String?,
)
