/*
 * Runs MainActivity under Robolectric in the de-rDE configuration, after committing two
 * shared-preference values so the activity's start reads them. It clicks the home list's profile
 * icon, then the privacy row found by the shared row helper, and checks the nav controller's
 * current destination. Settle follows each click because navigation runs as main-looper work, and
 * the lists are laid out by hand first so their rows have views.
 */
package settings

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.settings.SettingsItemId
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Where consent is asked (Germany), home's profile icon opens settings, whose privacy preferences row opens that page. */
@RunWith(RobolectricTestRunner::class)
class PrivacyRowTest {
    /**
     * Six rounds, each a 100 ms real sleep and then 500 ms of looper time, give 3 s for posted and
     * delayed main-thread work to run.
     */
    private fun settle() = repeat(6) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun layOut(list: RecyclerView) {
        // Exact bounds of 1080 by 6000 px make the list bind rows that far down, so the views the
        // test looks for exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun thePrivacyPreferencesRowOpensItsPage() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // This is a lambda, so each call gives the fragment shown at that moment, not the one
        // shown when it was defined.
        val shown = { activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment!! }
        val home = shown().requireView().findViewById<RecyclerView>(R.id.homeList)!!
        layOut(home)
        home.findViewById<View>(R.id.profileIcon)!!.performClick()
        settle()
        val settings = shown() as SettingsFragment
        layOut(settings.requireView().findViewById(R.id.settings_list)!!)
        row(settings, SettingsItemId.PRIVACY_PREFERENCES).performClick()
        settle()
        assertEquals(R.id.privacyPreferencesFragment, activity.navController!!.currentDestination!!.id)
    }
}
