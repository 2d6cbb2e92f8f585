package onboarding

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.SleepFollowUpFragment
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import app.home.model.OnboardingPrefs
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Onboarding from its start: each screen leads on from get started to the ad consent (sleep goal, first-time listener), storing the answers. */
@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {
    private fun navHost(activity: OnboardingActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    @Test
    fun tapsThroughToTheAdConsent() {
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val nav = navHost(activity).navController
        val path = mutableListOf(nav.currentDestination!!.id)
        repeat(4) {
            val button = activity.findViewById<View>(R.id.continue_button) ?: return@repeat
            button.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            path += nav.currentDestination!!.id
        }
        assertEquals(R.id.getStartedFragment, path[0])
        assertEquals(R.id.onboardingFollowUpScreenOne, path[1])
        assertEquals(R.id.whatOurListenersAreSayingObFragment, path[2])

        // The reviews screen's own button leads on to the content interests.
        val reviews = navHost(activity).childFragmentManager.primaryNavigationFragment as WhatOurListenersAreSayingObFragment
        reviews.binding.firstView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(R.id.whatTypeOfContentFragment, nav.currentDestination!!.id)

        // The content interests' continue leads to the benefits.
        activity.findViewById<View>(R.id.contentContinueButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(R.id.whatBenefitsFragment, nav.currentDestination!!.id)

        fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        fun current() = navHost(activity).childFragmentManager.primaryNavigationFragment

        // The sleep goal leads to its follow-up; the choice is stored as the recommended benefit.
        activity.findViewById<View>(R.id.sleepButton)!!.performClick()
        activity.findViewById<View>(R.id.benefits_continue)!!.performClick()
        settle()
        assertEquals(R.id.sleepFollowUpFragment, nav.currentDestination!!.id)
        (current() as SleepFollowUpFragment).binding!!.primaryButton.performClick()
        settle()
        assertEquals(R.id.experienceFragment, nav.currentDestination!!.id)

        // The experience answer is stored; with the heard-from page off, next leads to the listening tip.
        activity.findViewById<View>(R.id.firstTimeButton)!!.performClick()
        activity.findViewById<View>(R.id.nextButton)!!.performClick()
        settle()
        assertEquals(R.id.listeningTipFragment, nav.currentDestination!!.id)
        activity.findViewById<View>(R.id.continue_button)!!.performClick()
        settle()
        assertEquals(R.id.adConsentFragment, nav.currentDestination!!.id)

        val prefs = OnboardingPrefs(activity).prefs
        assertEquals("sleep", prefs.getString("ONBOARDING_RECOMMENDED_BENEFIT", null))
        assertEquals("first_time", prefs.getString("ob_experience_level", null))
    }
}
