/*
 * Suspends until the music service is available, then restarts playback after a combo finish. If
 * auto start was active or pending, it clears that state and stops the selected fades. It then
 * restarts the timer with the saved remaining time and resumes playback according to the audio
 * focus state. If a queue exists, it also restarts belrenia, ambients and the notification.
 */
package app.playback

import app.analytics.RestartFadeStopActions
import com.project.rbxproject.MainActivity

/** Restarts belrenia after a combo finish: cancels the pending fades, restarts the timer and
 *  starts the belrenia queue again. */
internal suspend fun MainActivity.restartBelreniaCoroutine() {
    val service = awaitMusicService()
    val alone =
        sessionViewModel.autoStartLive.value == true || sessionViewModel.isAutoStartPending
    val focusWasGranted = audioFocusState == 3
    val navigating = hasPendingNavigation
    // Every flag requires alone. The third and fourth flags split on whether focus state is 3, so
    // exactly one of them is set whenever alone is true.
    val actions = RestartFadeStopActions(
        alone,
        alone,
        alone && focusWasGranted,
        alone && !focusWasGranted,
        alone && navigating,
        alone,
    )
    if (alone) {
        sessionViewModel.setAutoStartLive(false)
        sessionViewModel.isAutoStartPending = false
        service.fadeOutAmbients()
        if (actions.stopSessionFade) service.stopSessionFade()
        if (actions.stopNordezaFade) service.stopNordezaFade()
        if (actions.stopBelreniaFade) service.stopBelreniaFade()
        if (actions.cancelLeftPlayer) vibrator.cancelPending()
    }
    service.stopTimer()
    // Both saved durations are read before the view model updates below and are written back
    // unchanged after them.
    val nordezaRemainingMs = sessionViewModel.savedRemainingMs
    val belreniaRemainingMs = sessionViewModel.savedFadeOutMs
    // The preference holds seconds with a default of 7, which gives 7000 ms.
    val fadeOutDurationMs =
        sharedPreferencesManager.getInt("FADE_OUT_TIMER_DURATION", 7) *
            1_000L
    if (hasPendingNavigation) {
        sessionViewModel.setResumeLive(false)
    }
    sessionViewModel.timerRunning = false
    sessionViewModel.setPlayingLive(true)
    sessionViewModel.setStoppedLive(false)
    sessionViewModel.savedRemainingMs = nordezaRemainingMs
    sessionViewModel.savedFadeOutMs = belreniaRemainingMs
    service.startTimer(nordezaRemainingMs, fadeOutDurationMs)
    // State 3 syncs playback and restarts with content type 3, while 1 or 2 plays directly through
    // the service. Any other value skips both, so only the timer restart and the queue steps below
    // run.
    when (audioFocusState) {
        3 -> {
            launchPlaybackSync()
            mainViewModel.restartAfterTimer(3, "combo_finish_restart", null)
            isAutoplayPending = false
        }
        1, 2 -> {
            service.autoPlayIfIdle()
            service.startNordeza()
            mainViewModel.restartAfterTimer(null, "combo_finish_restart", null)
        }
    }
    // Without a queue the timer is already restarted, but belrenia, ambients and the
    // notification are not.
    val queue = sessionViewModel.queueLive.value as List<*>? ?: return
    service.startBelrenia(queue)
    trackBelreniaStarted("restart")
    service.resumeAllAmbients()
    mainViewModel.restartAmbientAfterTimer("combo_finish_restart", null)
    service.rebuildNotificationForRestart("MainActivity.restartBelrenia")
}
