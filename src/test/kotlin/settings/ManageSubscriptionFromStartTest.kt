/*
 * Starts MainActivity past onboarding and taps the profile icon in the home list's header to reach
 * settings. The test then taps the manage-subscription row. After paid customer info is pushed
 * into the activity's SubscriptionRepository, the row must lead to ManageSubscriptionFragment;
 * without it, to PremiumActivityFragment. Each step idles so the posted navigation completes
 * before the shown fragment is read.
 */
package settings

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.repository.SubscriptionRepository
import app.settings.SettingsItemId
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.premium.PremiumActivityFragment
import com.project.rbxproject.ui.fragments.ManageSubscriptionFragment
import com.project.rbxproject.ui.fragments.SettingsFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.idle
import player.paidInfo
import player.shown

/** Job 15 from the start: Home's header icon opens settings, whose manage-subscription row opens the subscription page for a paid listener and the paywall otherwise. */
@RunWith(RobolectricTestRunner::class)
class ManageSubscriptionFromStartTest {
    private fun settings(): Pair<MainActivity, SettingsFragment> {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val home = activity.findViewById<RecyclerView>(R.id.homeList)!!
        // Exact 480x6000 specs lay the home list out, so its header with profileIcon exists as a
        // child view.
        home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        home.layout(0, 0, 480, 6000)
        home.findViewById<View>(R.id.profileIcon)!!.performClick()
        idle()
        return activity to activity.shown() as SettingsFragment
    }

    @Test
    fun aPaidListenerOpensTheSubscriptionPage() {
        val (activity, fragment) = settings()
        (activity.subscriptionRepository as SubscriptionRepository).updateCustomerInfo(paidInfo())
        idle()
        row(fragment, SettingsItemId.MANAGE_SUBSCRIPTION).performClick()
        idle()
        assertTrue(activity.shown() is ManageSubscriptionFragment)
    }

    @Test
    fun anUnpaidListenerMeetsThePaywall() {
        val (activity, fragment) = settings()
        // No customer info is pushed here, so the listener is treated as unpaid.
        row(fragment, SettingsItemId.MANAGE_SUBSCRIPTION).performClick()
        idle()
        assertTrue(activity.shown() is PremiumActivityFragment)
    }
}
