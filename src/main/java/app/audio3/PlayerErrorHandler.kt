package app.audio3

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.home.model.ClassInfo
import app.home.model.FailureReport
import timber.log.Timber

// Listens for ExoPlayer playback errors. Retryable codes and timeouts are re-prepared after a delay, at most
// twice; otherwise the failure is logged (the first one as an error) and reported as given up. Errors that
// arrive while the player is being released are only logged.
class PlayerErrorHandler(private val manager: ExoPlayerManager) : Player.Listener {

    override fun onPlayerError(error: PlaybackException) {
        val codeName = error.getErrorCodeName()
        val currentPosition = manager.exoPlayer.currentPosition
        val attemptsSoFar = manager.startIndex
        val exceptionTypeName = error.cause?.javaClass?.simpleName
        val causeMessage = error.cause?.message
        val errorContext = "code=$codeName positionMs=$currentPosition attemptsSoFar=$attemptsSoFar cause=$exceptionTypeName: $causeMessage"

        // While releasing, errors are never retried or reported.
        if (manager.paused) {
            // Remember that a timeout happened during release
            if (error.errorCode == PlaybackException.ERROR_CODE_TIMEOUT) {
                manager.resumed = true
            }
            // Only the first such error is logged as an error
            if (ExoPlayerManager.logReported.compareAndSet(false, true)) {
                Timber.e(error, "Ambient ExoPlayer error during release (main thread blocked): $errorContext")
            } else {
                Timber.w("Ambient ExoPlayer error during release (repeat, not re-filed): $errorContext")
            }
            return
        }

        val attemptIndex = manager.startIndex
        val isFatal = error.errorCode in ErrorCodes.fatalErrorCodes
        val isTimeout = error.errorCode == PlaybackException.ERROR_CODE_TIMEOUT
        // attemptIndex 0 and 1 index retryDelaysMs, so a run gets at most two re-prepares.
        val failureAction = when {
            (isFatal || isTimeout) && attemptIndex < 2 ->
                RetryDelay(ErrorCodes.retryDelaysMs[attemptIndex].toLong())
            else -> NoRetry.INSTANCE
        }

        // Keep the simple class name of the cause only when its class matches one of the allowed prefixes.
        val exceptionClassName: String? = error.cause?.javaClass?.name
            ?.let { fqn -> (ClassInfo.SYSTEM_PACKAGE_PREFIXES as List<String>).firstOrNull { fqn.startsWith(it) }
                ?.let { fqn.substringAfterLast('.') } ?: "not_platform_class" }

        val counter = manager.sourceState
        when (failureAction) {
            is RetryDelay -> {
                // The attempt count is recorded only on the first failure of a run; the reason is updated each time.
                if (!counter.isSystem) counter.instanceCount = attemptIndex
                counter.isSystem = true
                counter.simpleName = codeName
                counter.packageName = exceptionClassName

                // Incremented before logging so the message shows 1 or 2.
                val nextAttempt = ++manager.startIndex
                val delayMs = failureAction.delayMs
                Timber.w("Ambient ExoPlayer failed, re-preparing in $delayMs ms (attempt $nextAttempt of 2): $errorContext")
                // Cancelling first leaves at most one queued re-prepare.
                manager.cancelPendingFade()
                val runnable = Runnable { manager.playWithFadeIn() }
                manager.pendingFade = runnable
                manager.mainHandler.postDelayed(runnable, delayMs)
            }
            is NoRetry -> {
                // Shared flag, so only the first give-up process-wide logs as an error.
                if (ExoPlayerManager.instanceCreated.compareAndSet(false, true)) {
                    Timber.e(error, "Ambient ExoPlayer failed, unrecovered: $errorContext")
                } else {
                    Timber.w("Ambient ExoPlayer failed, unrecovered (repeat, not re-filed): $errorContext")
                }
                // Example: count 0 and two retries leave startIndex 2, so finalAttempt is 2; with
                // no open run it is 0.
                val finalAttempt = if (counter.isSystem) manager.startIndex - counter.instanceCount else 0
                counter.isSystem = false
                manager.errorReporter.reportEpisodeError(
                    FailureReport(attemptIndex = finalAttempt, exceptionMessage = "gave_up", exceptionTypeName = codeName, exceptionClassName = exceptionClassName)
                )
                manager.resourceId = 0
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // On STATE_READY, close any open failure run with a "recovered" entry carrying the original failure reason.
        if (playbackState == Player.STATE_READY) {
            val counter = manager.sourceState
            // Clearing isSystemClass means each failure run files one "recovered" report.
            val failure = if (!counter.isSystem) {
                null
            } else {
                counter.isSystem = false
                FailureReport(
                    attemptIndex = manager.startIndex - counter.instanceCount,
                    exceptionMessage = "recovered",
                    exceptionTypeName = counter.simpleName,
                    exceptionClassName = counter.packageName
                )
            }
            if (failure != null) manager.errorReporter.reportEpisodeError(failure)
        }
    }
}
