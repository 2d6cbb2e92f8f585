/*
 * Launches MainActivity with Robolectric's setup(), which takes it through create, start and
 * resume, then drains the main looper. The tests check that the nav controller's destination and
 * the bottom bar's selection follow each other, whether a tap or code makes the change. Onboarding
 * is marked complete in OnboardingPrefs before a launch that should stay on the main screen;
 * without that, the launch starts OnboardingActivity.
 */
package main

import android.os.Looper
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.HomeFragment
import org.robolectric.RuntimeEnvironment
import app.home.model.OnboardingPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** MainActivity opens on the Home tab, and the bottom navigation switches to Explore. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun opensHomeThenExplore() {
        completeOnboarding()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // After setup and idle, the start destination is home, and the primary navigation fragment
        // is a HomeFragment.
        assertEquals(R.id.homeFragment, activity.navController!!.currentDestination!!.id)
        assertTrue(activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment is HomeFragment)

        // Setting selectedItemId from code works like a tap on the bar.
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.exploreFragment, activity.navController!!.currentDestination!!.id)
        assertTrue(activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment is ExploreFragment)
        assertEquals(R.id.exploreFragment, activity.binding.mainBnv.selectedItemId)
    }

    /** NavDestinationListener: a tab reached by code (not by a tap) is selected in the bottom bar. */
    @Test
    fun bottomBarFollowsNavigationByCode() {
        completeOnboarding()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Navigates without touching the bar, so only the destination listener can move its
        // selection.
        activity.navController!!.navigate(R.id.exploreFragment)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.exploreFragment, activity.binding.mainBnv.selectedItemId)
        // The flag that guards the selection made by code is cleared again afterwards.
        assertEquals(false, activity.isServiceStopping)

        // Popping back to home must move the bar's selection back as well.
        activity.navController!!.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.homeFragment, activity.binding.mainBnv.selectedItemId)
    }

    /** A first run opens onboarding over the main screen; once onboarding is done it does not. */
    @Test
    fun firstRunOpensOnboarding() {
        // Robolectric resets app state between tests, and this launch comes before
        // completeOnboarding, so it is a first run.
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // nextStartedActivity hands back the next recorded start intent and consumes it, or
        // returns null when there is none.
        val started = shadowOf(first).nextStartedActivity
        assertEquals("com.project.rbxproject.Onboarding.OnboardingActivity", started.component!!.className)

        completeOnboarding()
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(later).nextStartedActivity)
    }

    private fun completeOnboarding() {
        // commit() writes synchronously, so both values are stored before the activity is built.
        OnboardingPrefs(RuntimeEnvironment.getApplication()).prefs.edit()
            .putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
    }
}
