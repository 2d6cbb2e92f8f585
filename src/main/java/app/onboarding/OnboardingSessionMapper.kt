/*
 * Acts as a one-argument function whose meaning depends on kind: kind 0 writes delayMillis into a
 * preferences object, and any other kind updates an onboarding session state machine in place and
 * returns its outcome. For kind 0 the argument must be MutablePreferences, and for every other
 * kind it must be SessionStateMachine; the wrong type fails the cast with ClassCastException.
 */
package app.onboarding

import androidx.datastore.preferences.core.MutablePreferences
import app.home.model.AudioMode
import app.home.model.FadeToSilenceForHandOver
import app.home.model.SessionResults
import app.home.model.SessionStage
import app.home.model.SessionStateMachine
import app.home.model.SessionType

/**
 * Kind 0 stores [delayMillis] in the given preferences; any other kind moves an onboarding
 * session to its last screen and, when it is still audible, fades it out over [delayMillis]
 * clamped to 3–30 seconds.
 */
class OnboardingSessionMapper(
    val delayMillis: Long,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                (p1 as MutablePreferences).set(PreferenceKeys.delayMillisKey, delayMillis)
                // Returns null because the preferences edit has no result to pass back.
                null
            }
            else -> {
                val sessionState = p1 as SessionStateMachine
                if (sessionState.onboardingStep == SessionStage.ONBOARDING ||
                    sessionState.onboardingStep == SessionStage.ONBOARDING_LAST_SCREEN
                ) {
                    sessionState.onboardingStep = SessionStage.ONBOARDING_LAST_SCREEN
                    if (sessionState.endPoint == SessionType.ONBOARDING &&
                        sessionState.playState == AudioMode.AUDIBLE
                    ) {
                        // For example, a delay of 1000 becomes 3000, 45000 becomes 30000, and
                        // 12000 stays 12000.
                        val fadeTime =
                            delayMillis.coerceIn(
                                3000L,
                                30000L,
                            )
                        FadeToSilenceForHandOver(fadeTime)
                    } else {
                        SessionResults
                    }
                } else {
                    SessionResults
                }
            }
        }
    }
}
