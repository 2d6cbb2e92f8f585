package app.playback

import app.viewmodel.PlayIconState
import com.project.rbxproject.MainActivity

/** Play track. Pushes the track's title and artist into the service, marks
 *  the media session active, then pauses if the mix is playing and resumes
 *  otherwise. */
suspend fun playTrackTask(activity: MainActivity, title: String, artist: String) {
    val service = activity.awaitMusicService()
    service.updateMetadata(title, artist)
    service.setMediaSessionActive(true)
    // The mix status acts as a toggle: PLAYING pauses and any other value resumes. Metadata and
    // session activation are set first in both cases.
    when (activity.mainViewModel.mixStatus.value) {
        PlayIconState.PLAYING -> {
            service.pauseIfPlaying()
        }
        else -> {
            service.resumeIfPaused()
        }
    }
}
