package premium

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.repository.ErrorResult
import app.ui.callbacks.cardviewLayout
import app.ui.callbacks.hintText
import app.ui.callbacks.primaryButton
import app.ui.callbacks.tertiaryButton
import app.ui.callbacks.valueText
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.PremiumFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import player.idle
import player.shown

/** Job 16 from the app's start: the bottom bar's Premium tab shows the plans with the stand-in's prices; buying and restoring end unpaid. */
@RunWith(RobolectricTestRunner::class)
class PremiumTabFromStartTest {
    private fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        for (callback in shadowOf(cm).networkCallbacks) {
            callback.onAvailable(cm.activeNetwork!!)
            callback.onCapabilitiesChanged(cm.activeNetwork!!, caps)
        }
    }

    private fun premiumTab(): Pair<MainActivity, PremiumFragment> {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        online()
        activity.binding.mainBnv.selectedItemId = R.id.premiumFragment
        idle()
        return activity to activity.shown() as PremiumFragment
    }

    @Test
    fun thePremiumTabShowsThePlansWithTheFilesPricesAndBuyingTheYearlyPlanEndsUnpaid() {
        val (activity, tab) = premiumTab()
        val cards = tab.binding!!.cardviewLayout
        assertEquals("\$4.99", cards.valueText.text.toString())
        assertEquals("\$29.99", cards.hintText.text.toString())

        tab.binding!!.primaryButton.performClick()
        idle()
        val storeError = activity.getString(R.string.error_purchase_store)
        assertEquals(ErrorResult(storeError), activity.subscriptionRepository.purchaseState.value)
        assertFalse(activity.subscriptionRepository.hasProAccess())
    }

    @Test
    fun restoreFindsNothingToRestore() {
        val (activity, tab) = premiumTab()
        tab.binding!!.tertiaryButton.performClick()
        idle()
        assertEquals(activity.getString(R.string.restore_purchases_nothing_message), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.subscriptionRepository.hasProAccess())
    }
}
