package app.home.model

/**
 * Converts session events into [FadeCommand]s: starts the session after an optional
 * delay, fades the audio in, resumes it after an interruption and ends it with a
 * [End].
 */
class SessionStateMachine(
    // Constructor inputs are immutable so they are `val` and the per-session mutable fields
    // below are `var` (reassigned as the play flow advances).
    val endPoint: SessionType,
    val startDelayMs: Long,
    val fadeInMs: Long,
    val timeoutMs: Long,
    val maxDurationMs: Long,
) {

    var playState: AudioMode = AudioMode.NOT_STARTED
    // Screen passed to [onScreenStarted]; reported when the audio starts.
    var screenName: String? = null

    var playedMs: Long = 0L
    /**
     * Meaningful only while the state is AUDIBLE, as the start of the open interval.
     */
    var audibleSinceMs: Long = 0L
    var lastEventMs: Long = 0L
    var changeCount: Int = 0

    // Progress within onboarding; on its last screen the audio is neither started nor resumed.
    var onboardingStep: SessionStage = SessionStage.ONBOARDING

    /**
     * Example: playedMs 10000 and audible since 5000, ending at 8000, gives 13000 ms, reported as
     * 13 seconds.
     */
    fun endSession(reason: EndReason, fadeOutMs: Long, nowMs: Long): End {
        // Close off the current in-flight AUDIBLE interval (if any) before computing the session total.
        val totalMs: Long = if (this.playState == AudioMode.AUDIBLE) {
            this.playedMs + (nowMs - this.audibleSinceMs)
        } else {
            this.playedMs
        }

        // The total is stored and the state becomes ENDED, so the open interval is not added again
        // later.
        this.playedMs = totalMs

        this.playState = AudioMode.ENDED // Mark the session as ended to prevent further activity.

        // The fade-out is clamped to 0..3000 ms. Whole seconds are truncated, so 12999 ms reports
        // 12.
        return End(
            reason = reason,
            fadeOutMs = fadeOutMs.coerceIn(0L, 3000L),
            secondsAudible = this.playedMs / 1000L,
            pauseCount = this.changeCount,
        )
    }

    fun advance(isActive: Boolean, otherAudioPlaying: Boolean, nowMs: Long,
                paused: Boolean): FadeCommand {
        // An inactive call returns SessionResults and changes no state.
        if (!isActive) {
            return SessionResults
        } else {
            when (playState) {
                AudioMode.START_REQUESTED -> {
                    if (endPoint == SessionType.ONBOARDING) {
                        // On the last onboarding screen the state stays START_REQUESTED, so a
                        // later call can still start the audio.
                        if (onboardingStep == SessionStage.ONBOARDING_LAST_SCREEN) {
                            return SessionResults
                        }
                    }

                    // If other audio is playing or playback is paused at start, the session ends
                    // with no fade instead of starting.
                    if (otherAudioPlaying || paused) {
                        return endSession(
                            reason = EndReason.OTHER_AUDIO,
                            fadeOutMs = 0L,
                            nowMs
                        )
                    } else {
                        this.playState = AudioMode.AUDIBLE
                        // Opens the audible interval that endSession closes.
                        this.audibleSinceMs = nowMs

                        // The start screen is empty when onScreenStarted never supplied one.
                        return StartAndFadeIn(
                            startScreen = this.screenName ?: "",
                            fadeInMs = this.fadeInMs
                        )

                    }
                }

                AudioMode.INTERRUPTED -> {
                    if (endPoint == SessionType.ONBOARDING) {
                        if (onboardingStep == SessionStage.ONBOARDING_LAST_SCREEN) {
                            return SessionResults
                        }
                    }

                    // Other audio that only just changed does not block the resume.
                    val recentChange: Boolean =
                        (nowMs - lastEventMs) < 1500L
                    // Example: lastEventMs 10000 and now 11000 allows the resume despite other
                    // audio, while now 12000 ends the session.
                    val appFocusGate = paused || (otherAudioPlaying && !recentChange)

                    if (appFocusGate) {
                        // Paused, or other audio is playing: end the session.

                        return endSession(
                            reason = EndReason.OTHER_AUDIO,
                            fadeOutMs = 0L,
                            nowMs
                        )

                    } else {
                        // Compute the current elapsed within this session.

                        val current: Long =
                            if (this.playState != AudioMode.AUDIBLE) {
                                this.playedMs
                            } else {
                                this.playedMs + (nowMs - this.audibleSinceMs)
                            }
                        // If the maximum duration is already used up, the session ends instead of
                        // resuming. Example: 600000 ms played with a 600000 ms maximum.
                        if ((maxDurationMs - current).coerceAtLeast(0L) <= 0L) {
                            return endSession(EndReason.MAX_DURATION, 0L, nowMs)
                        } else {
                            this.playState = AudioMode.AUDIBLE
                            // Resuming starts a fresh audible interval at nowMs.
                            this.audibleSinceMs = nowMs

                            return ResumeAndFadeIn(
                                this.fadeInMs
                            )
                        }
                    }
                }

                else -> return SessionResults
            }
        }
    }

    fun onScreenStarted(screenName: String): FadeCommand {
        when (playState) {
            // The screen name keeps updating while waiting, so the latest screen is the one
            // reported at start.
            AudioMode.WAITING_FOR_START_DELAY, AudioMode.START_REQUESTED -> {
                this.screenName = screenName
            }
            AudioMode.NOT_STARTED -> {
                this.screenName = screenName
                // Without a start delay the audio can be started right away.
                if (this.startDelayMs <= 0L) {
                    this.playState = AudioMode.START_REQUESTED
                    return StartNow
                }
                // Otherwise the state waits, and StartAfterDelay carries the configured delay.
                this.playState = AudioMode.WAITING_FOR_START_DELAY
                return StartAfterDelay(this.startDelayMs)
            }
            else -> {
            }
        }
        // In any other state the screen call is ignored and the stored name is kept.
        return SessionResults
    }

    /**
     * After the end this is a no-op, so the session is not ended twice and its totals stay as they
     * were.
     */
    fun onError(nowMs: Long): FadeCommand =
        if (this.playState == AudioMode.ENDED) {
            SessionResults
        } else {
            endSession(EndReason.ERROR, 0L, nowMs)
        }

}
