/*
 * Winds down belrenia playback, then refreshes the service's notification or playback state for
 * the active tab. It first snaps belrenia to silence; if belrenia was the playback mode, it clears
 * the mode and removes the foreground notification. A pending combo restart in session mode is
 * dropped. Tab 0 either shows the running-timer metadata or stops the service. Later tabs send a
 * pause or play action according to the current icon, or else update metadata with the subtitle
 * and a minutes label.
 */
package app.playback

import android.app.Service
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import playback.ModeKey
import app.audio3.PlaybackState2
import app.viewmodel.PlayIconState

suspend fun MainActivity.updateNotificationCoroutine() {
    val s = awaitMusicService()
    s.snapBelreniaToSilenceAndRelease(80L)

    if (s.playbackMode == ModeKey.BELRENIA) {
        s.setPlaybackMode(ModeKey.NONE)
        s.sessionState.foreground = false
        NotificationManagerCompat.from(s).cancel(null, s.NOTIFICATION_ID)
        s.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }
    if (s.comboRestartPending && s.playbackMode == ModeKey.SESSION) {
        s.comboRestartPending = false
    }

    // A timer counts only when it is not paused; a null paused value counts as not paused.
    val timeout = isTimerRunning &&
        playerViewModel.timerPaused.value != true

            when {
                activeTabIndex == 0 && timeout -> {
                    if (s.timerState != PlaybackState2.STOPPED) {
                        s.nowPlaying = ""
                    }
                    s.updateMetadata(getString(R.string.lorem2), "")
                }
                activeTabIndex == 0 -> {
                    try { stopMusicService() }
                    catch (e: Exception) { FirebaseCrashlytics.getInstance().log(e.toString()) }
                }
                activeTabIndex > 0 && mainViewModel.playPauseIconLive.value == PlayIconState.PLAY_ICON ->
                    startPlaybackWithTitle("com.project.rbxproject.ACTION_PAUSE")
                activeTabIndex > 0 && mainViewModel.playPauseIconLive.value == PlayIconState.PAUSE_ICON ->
                    startPlaybackWithTitle("com.project.rbxproject.ACTION_PLAY")
                activeTabIndex > 0 -> {
                    s.updateMetadata(
                        binding.subtitleView.text.toString(),
                        formatMinutesLabel(activeTabIndex)
                    )
                }
            }
}
