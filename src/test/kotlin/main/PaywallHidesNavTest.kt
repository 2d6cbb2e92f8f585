/*
 * Launches the app with onboarding marked done, opens the paywall and presses back. The bottom
 * navigation must hide on the plan picker and show again once home is back.
 */
package main

import android.content.Context
import android.os.Looper
import android.view.View
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** MainDestinationListener from the app's start: the paywall hides the bottom navigation, the home tab shows it again. */
@RunWith(RobolectricTestRunner::class)
class PaywallHidesNavTest {
    /**
     * Each of the 10 rounds sleeps 100 ms of real time for off-thread work, then advances the main
     * looper 500 ms: about 1 s of real time and 5 s of looper time in all.
     */
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    @Test
    fun paywallHidesTheBottomNavigationAndHomeShowsIt() {
        // Writes the keys directly into the "sharedPrefs" file and commits them before the launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        assertEquals(View.VISIBLE, activity.binding.mainBnv.visibility)
        activity.openPaywall()
        settle()
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
        assertEquals(View.GONE, activity.binding.mainBnv.visibility)
        // The system back press pops the paywall, and home becomes the current destination again.
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
        assertEquals(R.id.homeFragment, activity.navController!!.currentDestination!!.id)
        assertEquals(View.VISIBLE, activity.binding.mainBnv.visibility)
    }
}
