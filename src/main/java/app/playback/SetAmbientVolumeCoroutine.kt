/*
 * Waits for the bound music service, then hands the left and right volumes and the change reason
 * to its createIsochronic.
 */
package app.playback

import app.audio3.BeatChangeReason
import com.project.rbxproject.MainActivity

suspend fun setAmbientVolume(
    activity: MainActivity,
    leftVolume: Float,
    rightVolume: Float,
    changeReason: BeatChangeReason
) {
    val service = activity.awaitMusicService()
    service.createIsochronic(
        leftVolume, rightVolume,
        changeReason
    )
}
