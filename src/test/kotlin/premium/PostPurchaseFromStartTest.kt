package premium

import android.content.Context
import app.playback.PurchaseResultHandler
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.PremiumFragment
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.idle
import player.paidInfo
import player.shown

/** Job 16: a purchase the store completes (test-made paid customer info) opens the post-purchase screen from the Premium tab. */
@RunWith(RobolectricTestRunner::class)
class PostPurchaseFromStartTest {
    @Test
    fun aCompletedPurchaseOpensThePostPurchaseScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.binding.mainBnv.selectedItemId = R.id.premiumFragment
        idle()
        assertTrue(activity.shown() is PremiumFragment)
        var offerings: Offerings? = null
        Purchases.sharedInstance.getOfferingsWith({}, { offerings = it })
        idle()
        val yearly = offerings!!.current!!.availablePackages.first { it.packageType == PackageType.ANNUAL }

        // The store's answer to MainActivity.purchasePackage, as a completed purchase would bring it.
        PurchaseResultHandler(activity, yearly, null, null, 1).invoke(null, paidInfo())
        idle()

        val events = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN", true).events
        val visit = events.last { it.first == "nav_screen_visit" }.second!!
        assertEquals("onBecomePremiumFragment", visit.getString("destination"))
        assertEquals("premiumFragment", visit.getString("previous_destination"))
        assertTrue(activity.subscriptionRepository.hasProAccess())
    }
}
