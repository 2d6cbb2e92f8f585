package app.playback

import android.app.Service
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import app.audio3.FontLoader
import app.audio3.PlaybackState2
import app.viewmodel.PlayIconState

suspend fun MainActivity.updateNotificationCoroutine() {
    val s = awaitMusicService()
    s.stopBelreniaAfterFade(80L)

    // Leaving ACTIVE mode also drops foreground status and removes its notification.
    if (s.playbackMode == FontLoader.ACTIVE) {
        s.setPlaybackMode(FontLoader.IDLE)
        s.serviceState.isForeground = false
        F.D_2(s).a.cancel(null, s.foregroundNotificationId)
        s.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }
    // A pending combo restart is cleared only while in COMBO mode.
    if (s.comboRestartPending && s.playbackMode == FontLoader.COMBO) {
        s.comboRestartPending = false
    }

    // The timer counts as running only if it runs and is not paused; a null paused value counts as
    // not paused.
    val timeout = sessionViewModel.isTimerRunning.d() == true &&
        sessionViewModel.isTimerPaused.d() != true

            // The first matching branch wins, so the timer case must precede the plain tab-0 case.
            when {
                activeTabIndex == 0 && timeout -> {
                    if (s.timerState != PlaybackState2.STOPPED) {
                        s.nowPlayingCombo = ""
                    }
                    s.updateMetadata(getString(R.string.lorem2), "")
                }
                activeTabIndex == 0 -> {
                    // A failure stopping the service is logged, not rethrown.
                    try { stopMusicService() }
                    catch (e: Exception) { q5.c_2.a().b(e.toString()) }
                }
                // The action sent is the opposite of the icon shown.
                activeTabIndex > 0 && mainViewModel.currentMixId.d() == PlayIconState.PLAY_ICON ->
                    startPlaybackWithTitle("com.project.rbxproject.ACTION_PAUSE")
                activeTabIndex > 0 && mainViewModel.currentMixId.d() == PlayIconState.PAUSE_ICON ->
                    startPlaybackWithTitle("com.project.rbxproject.ACTION_PLAY")
                activeTabIndex > 0 -> {
                    s.updateMetadata(
                        binding.subtitleView.text.toString(),
                        formatMinutesLabel(activeTabIndex)
                    )
                }
            }
}
