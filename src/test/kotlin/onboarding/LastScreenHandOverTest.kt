/*
 * These tests invoke OnboardingSessionMapper on a session state machine and check the hand-over
 * result and the stage it leaves. With a second argument of 1, an audible onboarding session gets
 * a fade clamped to 3 to 30 seconds and moves to the last-screen stage. A silent session, or one
 * already at the paywall, gets the SessionResults object back. With 0, the mapper writes its delay
 * into a preferences object.
 */
package onboarding

import androidx.datastore.preferences.core.mutablePreferencesOf
import app.home.model.AudioMode
import app.home.model.FadeToSilenceForHandOver
import app.home.model.SessionResults
import app.home.model.SessionStage
import app.home.model.SessionStateMachine
import app.home.model.SessionType
import app.onboarding.OnboardingSessionMapper
import app.onboarding.PreferenceKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** The personalizing screen hands the sound over: the fade is clamped to 3..30 s and only onboarding sessions move. */
class LastScreenHandOverTest {
    /**
     * The constructor values are fixed across all cases. Only playState is set here, so that this
     * session counts as audible.
     */
    private fun audible() = SessionStateMachine(SessionType.ONBOARDING, 0L, 800L, 60_000L, 600_000L)
        .apply { playState = AudioMode.AUDIBLE }

    @Test
    fun fadeIsClampedAndTheStageMoves() {
        val s = audible()
        // 500 ms is below the floor and comes back as 3,000 ms. The call also moves the session to
        // the last-screen stage.
        assertEquals(FadeToSilenceForHandOver(3_000L), OnboardingSessionMapper(500L, 1)(s))
        assertEquals(SessionStage.ONBOARDING_LAST_SCREEN, s.onboardingStep)
        // 60,000 ms is cut to the 30,000 ms ceiling. 12,000 ms lies inside the range and passes
        // through unchanged.
        assertEquals(FadeToSilenceForHandOver(30_000L), OnboardingSessionMapper(60_000L, 1)(audible()))
        assertEquals(FadeToSilenceForHandOver(12_000L), OnboardingSessionMapper(12_000L, 1)(audible()))
    }

    @Test
    fun silentOrLaterSessionsAreLeftAlone() {
        // The session is built without setting playState, so it is not audible and gets
        // SessionResults. Its step still reads ONBOARDING_LAST_SCREEN afterwards.
        val silent = SessionStateMachine(SessionType.ONBOARDING, 0L, 800L, 60_000L, 600_000L)
        assertSame(SessionResults, OnboardingSessionMapper(5_000L, 1)(silent))
        assertEquals(SessionStage.ONBOARDING_LAST_SCREEN, silent.onboardingStep)

        // A session already at the paywall keeps its stage and gets no fade.
        val paywall = audible().apply { onboardingStep = SessionStage.ON_POST_ONBOARDING_PAYWALL }
        assertSame(SessionResults, OnboardingSessionMapper(5_000L, 1)(paywall))
        assertEquals(SessionStage.ON_POST_ONBOARDING_PAYWALL, paywall.onboardingStep)
    }

    @Test
    fun kindZeroStoresTheDelay() {
        val prefs = mutablePreferencesOf()
        // Applied to preferences, the mapper stores its 4,200 ms delay under delayMillisKey.
        OnboardingSessionMapper(4_200L, 0)(prefs)
        assertEquals(4_200L, prefs[PreferenceKeys.delayMillisKey])
    }
}
