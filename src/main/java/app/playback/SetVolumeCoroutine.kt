/*
 * Waits for the bound music service, then hands the left and right volumes and the change reason
 * to its createBinaural.
 */
package app.playback

import app.audio3.BeatChangeReason
import com.project.rbxproject.MainActivity

suspend fun setVolume(
    activity: MainActivity,
    leftVolume: Float,
    rightVolume: Float,
    changeReason: BeatChangeReason
) {
    val service = activity.awaitMusicService()
    service.createBinaural(
        leftVolume,
        rightVolume,
        changeReason
    )
}
