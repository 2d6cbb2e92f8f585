package onboarding

import app.home.model.AudioMode
import app.home.model.End
import app.home.model.EndReason
import app.home.model.ResumeAndFadeIn
import app.home.model.SessionResults
import app.home.model.SessionStage
import app.home.model.SessionStateMachine
import app.home.model.SessionType
import app.home.model.StartAfterDelay
import app.home.model.StartAndFadeIn
import app.home.model.StartNow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** The onboarding sound session: when it starts, resumes and ends. */
class SoundSessionRulesTest {
    private fun session(startDelayMs: Long = 0L, maxDurationMs: Long = 600_000L) =
        SessionStateMachine(SessionType.ONBOARDING, startDelayMs, 800L, 60_000L, maxDurationMs)

    /** The first screen asks for a delayed start when a delay is set; the latest screen is the one reported. */
    @Test
    fun delayedStartReportsTheLatestScreen() {
        val s = session(startDelayMs = 2_000L)
        assertEquals(StartAfterDelay(2_000L), s.onScreenStarted("get_started"))
        assertSame(SessionResults, s.onScreenStarted("criteria"))
        s.playState = AudioMode.START_REQUESTED
        assertEquals(StartAndFadeIn(800L, "criteria"), s.advance(true, false, 5_000L, false))
        assertEquals(AudioMode.AUDIBLE, s.playState)
    }

    /** Other audio at the start ends the session at once, with no fade. */
    @Test
    fun otherAudioAtStartEndsTheSession() {
        val s = session()
        assertSame(StartNow, s.onScreenStarted("get_started"))
        val end = s.advance(true, true, 1_000L, false) as End
        assertEquals(EndReason.OTHER_AUDIO, end.reason)
        assertEquals(0L, end.fadeOutMs)
        assertEquals(AudioMode.ENDED, s.playState)
    }

    /** On the last onboarding screen nothing starts; an inactive call changes nothing. */
    @Test
    fun lastScreenHoldsTheStart() {
        val s = session()
        s.onScreenStarted("personalizing")
        s.onboardingStep = SessionStage.ONBOARDING_LAST_SCREEN
        assertSame(SessionResults, s.advance(true, false, 1_000L, false))
        assertSame(SessionResults, s.advance(false, false, 1_000L, false))
        assertEquals(AudioMode.START_REQUESTED, s.playState)
    }

    /** A resume within 1.5 s of the last change ignores other audio; a used-up maximum ends instead. */
    @Test
    fun resumeRules() {
        val s = session(maxDurationMs = 10_000L)
        s.playState = AudioMode.INTERRUPTED
        s.playedMs = 4_000L
        s.lastEventMs = 10_000L
        assertEquals(ResumeAndFadeIn(800L), s.advance(true, true, 11_000L, false))

        val late = session(maxDurationMs = 10_000L)
        late.playState = AudioMode.INTERRUPTED
        late.lastEventMs = 10_000L
        assertEquals(EndReason.OTHER_AUDIO, (late.advance(true, true, 12_000L, false) as End).reason)

        val full = session(maxDurationMs = 10_000L)
        full.playState = AudioMode.INTERRUPTED
        full.playedMs = 10_000L
        assertEquals(EndReason.MAX_DURATION, (full.advance(true, false, 20_000L, false) as End).reason)
    }

    /** The end adds the open audible interval, truncates to whole seconds, clamps the fade, and happens once. */
    @Test
    fun endTotalsAndClamp() {
        val s = session()
        s.playState = AudioMode.AUDIBLE
        s.playedMs = 10_000L
        s.audibleSinceMs = 5_000L
        s.changeCount = 2
        val end = s.endSession(EndReason.ONBOARDING_FINISHED, 9_000L, 7_999L)
        assertEquals(End(EndReason.ONBOARDING_FINISHED, 3_000L, 12L, 2), end)
        assertSame(SessionResults, s.onError(9_000L))
    }
}
