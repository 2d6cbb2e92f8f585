/*
 * These tests check how OnboardingPrefs.saveHeardFrom turns an answer, a dismissal or a
 * server-side skip into the single string stored under the heard-from key. A stored answer
 * outlasts later dismissals and skips. A dismissal outlasts a later skip. A skip alone is recorded
 * as forced off.
 */
package onboarding

import app.home.model.AnswerChoice
import app.home.model.Answered
import app.home.model.HeardFromDismissed
import app.home.model.HeardFromSkipped
import app.home.model.OnboardingPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The heard-from answer as the onboarding stores it: an answer is never lost to a later skip. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HeardFromAnswerTest {

    /**
     * Robolectric gives each test a fresh application, so every test starts with nothing stored.
     */
    private val prefs = OnboardingPrefs(RuntimeEnvironment.getApplication())

    /**
     * Reads the raw stored string; it returns null when nothing has been written.
     */
    private fun stored() = prefs.prefs.getString(OnboardingPrefs.KEY_ONBOARDING_HEARD_FROM, null)

    @Test
    fun anAnswerSurvivesClosingThePageAndTheServerSwitchingItOff() {
        prefs.saveHeardFrom(Answered(AnswerChoice.PODCAST))
        // Neither the dismissal nor the skip that follows replaces "podcast".
        prefs.saveHeardFrom(HeardFromDismissed)
        prefs.saveHeardFrom(HeardFromSkipped)
        assertEquals("podcast", stored())
        // A new answer replaces the old one.
        prefs.saveHeardFrom(Answered(AnswerChoice.FRIEND))
        assertEquals("friend", stored())
    }

    @Test
    fun closingWithoutAnswerIsKeptWhenTheServerLaterSwitchesThePageOff() {
        prefs.saveHeardFrom(HeardFromDismissed)
        // A dismissal with no earlier answer stores the skip value. A later server skip keeps it
        // instead of writing the forced-off value.
        assertEquals(OnboardingPrefs.HEARD_FROM_SKIP_VALUE, stored())
        prefs.saveHeardFrom(HeardFromSkipped)
        assertEquals(OnboardingPrefs.HEARD_FROM_SKIP_VALUE, stored())
    }

    @Test
    fun theServerSwitchingThePageOffIsRecordedOnAFreshInstall() {
        prefs.saveHeardFrom(HeardFromSkipped)
        // With nothing stored before, a server skip writes the forced-off value.
        assertEquals(OnboardingPrefs.HEARD_FROM_FORCED_OFF_VALUE, stored())
    }
}
