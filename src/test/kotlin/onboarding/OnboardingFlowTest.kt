package onboarding

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import app.copy.OnboardingRemoteState
import app.home.model.AnswerChoice
import app.home.model.ExperimentArm
import app.home.model.HeardFromAssignment
import app.home.model.OnboardingPrefs
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.project.rbxproject.MainActivity
import com.project.rbxproject.Onboarding.HeardFromFragment
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.SleepFollowUpFragment
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import com.project.rbxproject.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Onboarding from the app's start: a first run of the main screen opens it; each screen leads on from get
 * started to the personalizing screen, which stores the answers and hands over to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {
    private lateinit var activity: OnboardingActivity
    private val nav get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    private fun current() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
    private fun tap(id: Int) { activity.findViewById<View>(id)!!.performClick(); settle() }
    private fun prefs() = OnboardingPrefs(activity).prefs

    @After
    fun resetArm() { OnboardingRemoteState.cachedWordings = null }

    /** Main opens onboarding on a first run; continue leads through criteria, reviews and content interests to the benefits. */
    private fun startToBenefits(vararg interests: Int) {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, intent.component!!.className)
        activity = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
        settle()
        assertEquals(R.id.getStartedFragment, nav.currentDestination!!.id)
        tap(R.id.continue_button)
        assertEquals(R.id.onboardingFollowUpScreenOne, nav.currentDestination!!.id)
        tap(R.id.continue_button)
        assertEquals(R.id.whatOurListenersAreSayingObFragment, nav.currentDestination!!.id)
        // The reviews show no reviewer name.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.user_name)!!.visibility)
        (current() as WhatOurListenersAreSayingObFragment).binding.firstView.performClick()
        settle()
        assertEquals(R.id.whatTypeOfContentFragment, nav.currentDestination!!.id)
        interests.forEach { activity.findViewById<View>(it)!!.performClick() }
        tap(R.id.contentContinueButton)
        assertEquals(R.id.whatBenefitsFragment, nav.currentDestination!!.id)
    }

    /** Listening tip on to personalizing, whose progress ends onboarding and opens the main screen. */
    private fun listeningTipToMain() {
        assertEquals(R.id.listeningTipFragment, nav.currentDestination!!.id)
        tap(R.id.continue_button)
        assertEquals(R.id.personalizingFragment, nav.currentDestination!!.id)
        assertTrue(prefs().getBoolean("REACHED_PERSONALIZING_SCREEN", false))
        repeat(3) { settle() }
        assertTrue(prefs().getBoolean("COMPLETED_ONBOARDING", false))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sleepGoalFirstTimeListenerEndsOnMain() {
        startToBenefits(R.id.content_binaural, R.id.content_ambient)
        assertEquals("binaural,ambient", prefs().getString("ob_interests_codes", null))

        // The sleep goal leads to its follow-up; the choice is stored as the recommended benefit.
        tap(R.id.sleepButton)
        assertEquals(R.id.sleepFollowUpFragment, nav.currentDestination!!.id)
        (current() as SleepFollowUpFragment).binding!!.primaryButton.performClick()
        settle()
        assertEquals(R.id.experienceFragment, nav.currentDestination!!.id)

        // The app start pinned the heard-from arm from Remote Config: nothing published, the off arm.
        assertEquals("off", prefs().getString("OB_HEARD_FROM_ARM", null))
        assertEquals("unpublished", prefs().getString("OB_HEARD_FROM_VARIANT_ID", null))
        // With the heard-from page off, next leads to the listening tip.
        activity.findViewById<View>(R.id.firstTimeButton)!!.performClick()
        tap(R.id.nextButton)
        listeningTipToMain()
        assertEquals("sleep", prefs().getString("ONBOARDING_RECOMMENDED_BENEFIT", null))
        assertEquals("first_time", prefs().getString("ob_experience_level", null))
    }

    @Test
    fun somethingElseWithEmptyTextAndTheHeardFromPageEndsOnMain() {
        // The heard-from experiment's ON arm, as the activity replays a stored assignment.
        OnboardingRemoteState.cachedWordings = HeardFromAssignment(ExperimentArm.ON, "v1")
        startToBenefits()
        assertEquals("", prefs().getString("ob_interests_codes", null))

        // Something else: the free text left empty goes on all the same.
        tap(R.id.otherButton)
        assertEquals(R.id.somethingElseFragment, nav.currentDestination!!.id)
        assertEquals("", activity.findViewById<EditText>(R.id.something_else_input)!!.text.toString())
        tap(R.id.continue_button)
        assertEquals(R.id.experienceFragment, nav.currentDestination!!.id)

        activity.findViewById<View>(R.id.regularButton)!!.performClick()
        tap(R.id.nextButton)
        assertEquals(R.id.heardFromFragment, nav.currentDestination!!.id)
        (current() as HeardFromFragment).getOptionButton(AnswerChoice.FRIEND)!!.performClick()
        settle()
        listeningTipToMain()
        assertEquals("other", prefs().getString("ONBOARDING_RECOMMENDED_BENEFIT", null))
        assertEquals("regular", prefs().getString("ob_experience_level", null))
        assertEquals("friend", prefs().getString("ob_heard_from", null))
    }

    /** Next with no experience picked skips the screen: the skip is reported and it leads on as a pick would. */
    @Test
    fun experienceSkippedWithNext() {
        startToBenefits()
        tap(R.id.sleepButton)
        (current() as SleepFollowUpFragment).binding!!.primaryButton.performClick()
        settle()
        assertEquals(R.id.experienceFragment, nav.currentDestination!!.id)
        val events = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN", true).events
        val seenBefore = events.size

        tap(R.id.nextButton)
        assertEquals(R.id.listeningTipFragment, nav.currentDestination!!.id)
        val skipped = events.drop(seenBefore).filter { it.first == "ob_screen_skipped" }.map { it.second!!.getString("ob_screen") }
        assertEquals(listOf("experience"), skipped)
        assertNull(prefs().getString("ob_experience_level", null))
    }
}
