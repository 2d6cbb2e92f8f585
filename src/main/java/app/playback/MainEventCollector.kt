/*
 * Three flow collectors that copy playback state from flows into the activity. One shows the title
 * of the playing mix, one stores the music playing flag on the main dispatcher, and one handles a
 * finished playback event: it completes playback, marks the session finished, switches to the
 * restart icon and notifies the review prompt manager.
 */
package app.playback

import app.analytics.RequestModel
import app.analytics.SessionState
import app.audio3.DownloadStatus
import app.audio3.PlayingMix
import app.events.FinishedEvent
import app.events.PlaybackEvent
import app.viewmodel.PlayIconState
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/** Shows the title of the playing mix in the subtitle view. */
class MainEventCollector2(
    private val activity: MainActivity,
) : FlowCollector<DownloadStatus> {
    override suspend fun emit(value: DownloadStatus) {
        // Other DownloadStatus values leave the subtitle unchanged, and the safe call skips a null
        // subtitleView.
        if (value is PlayingMix) {
            activity.binding.subtitleView?.text = value.title
        }
    }
}

/** Applies the music playing state on the main thread. */
class MainEventCollector3(
    private val activity: MainActivity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // withContext moves the write to the main dispatcher, whatever dispatcher the flow emits
        // on.
        withContext(Dispatchers.Main) {
            activity.musicPlayingState = value
        }
    }
}

/** Handles playback events; a finished event ends the session and shows the restart icon. */
class MainEventCollector(
    private val activity: MainActivity,
) : FlowCollector<PlaybackEvent> {
    override suspend fun emit(value: PlaybackEvent) {
        value::class.simpleName
        val restartValue = activity.mainViewModel.restartLive.value
        val playingValue = activity.sessionViewModel.playingLive.value
        restartValue.toString()
        playingValue.toString()
        if (value is FinishedEvent) {
            val mainViewModel = activity.mainViewModel
            // completePlayback runs only when a beat id is set and the active content type is 3.
            // The state, icon and review prompt updates below happen for every FinishedEvent.
            if (mainViewModel.currentBeatId != null && mainViewModel.activePlayingContentType == 3) {
                activity.mainViewModel.completePlayback("session_finished", emptyMap())
            }
            activity.mainViewModel.playerStateLive.value = SessionState.IS_FINISHED
            activity.mainViewModel.playPauseIconLive.value = PlayIconState.RESTART_ICON
            activity.reviewPromptManager.onSessionEvent(RequestModel.SESSION_FINISHED, activity)
        }
    }
}
