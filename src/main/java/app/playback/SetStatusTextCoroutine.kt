package app.playback

import app.audio3.PlaybackState2
import com.project.rbxproject.MainActivity

/** Clears the base status text and refreshes the metadata with the current subtitle. */
suspend fun setStatusText(activity: MainActivity) {
    val service = activity.awaitMusicService()
    // baseText is kept while the timer is stopped.
    if (service.timerState !=
        PlaybackState2.STOPPED
    ) {
        service.nowPlayingDefault = ""
    }
    // This always sends the current subtitle text and an empty second value.
    service.updateMetadata(
        activity.binding.subtitleView.text
            .toString(),
        ""
    )
}
