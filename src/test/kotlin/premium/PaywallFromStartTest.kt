package premium

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.premium.PremiumActivityFragment
import com.project.rbxproject.ui.fragments.ManageSubscriptionFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Job 16 from the app's start: the locked-content gate and manage subscription open the paywall; the user stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class PaywallFromStartTest {
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    private fun shownFragment(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.mainFragment)?.childFragmentManager?.primaryNavigationFragment

    /** The host's network: the active one reaches the internet over Wi-Fi. */
    private fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // The system tells the registered callbacks that the network is up.
        for (callback in shadowOf(cm).networkCallbacks) {
            callback.onAvailable(cm.activeNetwork!!)
            callback.onCapabilitiesChanged(cm.activeNetwork!!, caps)
        }
    }

    @Test
    fun aLockedBeatOpensThePaywallWithTheFilesPricesAndBuyingEndsUnpaid() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        online()

        // The gate as the beat list calls it for a locked beat.
        activity.showPremiumGate("Category Fragment", "Category Fragment", "Category Fragment Deep Sleep",
            trigger = "content_lock", content_id = "beat_1", content_type = "beat")
        settle()
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
        // The plan picker is the paywall; the stand-in answered unpaid, so the beat stays locked.
        assertEquals(PremiumActivityFragment::class.java, shownFragment(activity)!!.javaClass)
        assertFalse(activity.subscriptionRepository.hasProAccess())

        // The plans with the stand-in file's prices; the yearly plan, then the purchase, which ends unpaid.
        val paywall = shownFragment(activity) as PremiumActivityFragment
        val shown = texts(paywall.requireView())
        assert(shown.any { "\$4.99" in it } && shown.any { "\$29.99" in it }) { shown.toString() }
        paywall.binding!!.yearlyPlanCard.hintText.performClick()
        paywall.binding!!.continueButton.performClick()
        settle()
        // Ends unpaid; the activity holds no packages yet, so the paywall reports the load failure.
        assertFalse(activity.subscriptionRepository.hasProAccess())
        assertEquals(activity.getString(R.string.subscriptionFetchFailed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun manageSubscriptionOpensTheStoresPageAndItsUpgradeRowThePaywall() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        online()
        activity.navController!!.navigate(R.id.subscriptionFragment)
        settle()
        val page = shownFragment(activity) as ManageSubscriptionFragment
        (page.binding!!.seventhView as TextView).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("https://play.google.com/store/account/subscriptions", opened.data.toString())
        (page.binding!!.secondView as TextView).performClick()
        settle()
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
        assertFalse(activity.subscriptionRepository.hasProAccess())
    }
}
