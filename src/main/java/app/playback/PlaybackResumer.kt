package app.playback

import app.analytics.SessionState
import app.audio3.BeatChangeReason
import app.viewmodel.PlayIconState
import com.project.rbxproject.MainActivity
import com.project.rbxproject.audio.MusicService

/**
 * Resume-playback task: restores the current play-page beat (carrier + beat, per tone mode)
 * on the [MusicService], starts it via [MusicService.startNordeza] and flips the UI to playing.
 */
class PlaybackResumer(private val activity: MainActivity) {
    suspend fun invoke() {
        // A G8.z0_2 thrown at any step is swallowed, and the steps after it, including the UI
        // flip, are skipped.
        try {
            val s = activity.awaitMusicService()
            // Focus state 3 resumes the existing session. Any other state rebuilds the beat from
            // the play page and starts it.
            if (activity.audioFocusState == 3) {
                s.resumeSession()
            } else {
                val beat = activity.mainViewModel.getCurrentPlayPageObject()
                // With no current play-page object the beat is left as is, but startNordeza
                // still runs.
                if (beat != null) {
                    when (activity.mainViewModel.toneMode) {
                        com.project.rbxproject.viewmodel.ToneMode.IsochronicTones -> {
                            s.createIsochronic(beat.carrierHolder, beat.beatHolder, BeatChangeReason.AT_SET_VOLUME)
                        }
                        com.project.rbxproject.viewmodel.ToneMode.BinauralBeats  -> {
                            s.createBinaural(beat.carrierHolder, beat.beatHolder, BeatChangeReason.AT_SET_VOLUME)
                        }
                    }
                }
                s.startNordeza()
            }

            if (activity.hasPendingNavigation) {
                activity.refreshIfNeeded()
            }

            activity.maybeStopAudio()

            s.autoPlayIfIdle()

            s.resumeAllAmbients()

            // Flip UI state to "play" — icons + MainViewModel state
            activity.mainViewModel.playerStateLive.value = SessionState.PLAYING
            activity.mainViewModel.playPauseIconLive.value = PlayIconState.PAUSE_ICON
            activity.mainViewModel.resumePlayback("creation_screen")
        } catch (_: G8.z0_2) {
        }
    }
}
