package onboarding

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Onboarding from its start: each screen's continue leads on: get started, criteria, reviews, content interests, benefits. */
@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {
    private fun navHost(activity: OnboardingActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    @Test
    fun continueLeadsThroughTheFirstScreens() {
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
    }
}
