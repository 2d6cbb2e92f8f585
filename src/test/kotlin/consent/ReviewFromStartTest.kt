package consent

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.analytics.ReviewPromptManager
import app.copy.OnboardingRemoteState
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.project.rbxproject.MainActivity
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.SleepFollowUpFragment
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Job 18 from the app's start: the review prompt is asked for where the code asks for it, when onboarding
 * completes on the personalizing screen (a first session, which only this trigger may prompt in).
 */
@RunWith(RobolectricTestRunner::class)
class ReviewFromStartTest {
    private lateinit var activity: OnboardingActivity
    private val nav get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
    private fun current() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
    private fun tap(id: Int) { activity.findViewById<View>(id)!!.performClick(); settle() }

    @Before
    fun forgetEarlierState() {
        OnboardingRemoteState.cachedWordings = null
        // A paywall or error shown by an earlier test in this JVM would hold the prompt back.
        ReviewPromptManager.lastPaywallShownAt = 0L
        ReviewPromptManager.lastErrorAt = 0L
    }

    @Test
    fun completingOnboardingAsksForAReview() {
        val events = MixpanelAPI.getInstance(RuntimeEnvironment.getApplication(), "YOUR_MIXPANEL_TOKEN", true).events
        val seenBefore = events.size
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity = Robolectric.buildActivity(OnboardingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settle()
        tap(R.id.continue_button)
        tap(R.id.continue_button)
        (current() as WhatOurListenersAreSayingObFragment).binding.firstView.performClick()
        settle()
        tap(R.id.contentContinueButton)
        tap(R.id.sleepButton)
        (current() as SleepFollowUpFragment).binding!!.primaryButton.performClick()
        settle()
        activity.findViewById<View>(R.id.firstTimeButton)!!.performClick()
        tap(R.id.nextButton)
        tap(R.id.continue_button)
        assertEquals(R.id.personalizingFragment, nav.currentDestination!!.id)
        repeat(3) { settle() }
        assertTrue(activity.isFinishing)

        // Asked once; the host has no Play Store, so the flow that follows reports its failure.
        val review = events.drop(seenBefore).filter { it.first.startsWith("review_prompt_") }
        assertEquals("review_prompt_requested", review.first().first)
        assertEquals(1, review.count { it.first == "review_prompt_requested" })
        assertTrue(review.all { it.second!!.getString("review_trigger") == "onboarding_completed" })
    }
}
