package premium

import android.content.Context
import android.os.Looper
import app.playback.PurchaseResultHandler
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.HomeFragment
import com.project.rbxproject.ui.fragments.OnBecomePremiumFragment
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.PremiumFragment
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import player.idle
import player.paidInfo
import player.shown
import java.time.Duration

/**
 * Job 16: a purchase the store completes (test-made paid customer info) opens the post-purchase screen from the Premium
 * tab; it stays its 7 s, then asks for the review and goes on Home. The Choreographer is paused: unpaused, Robolectric
 * moves the clock one frame on each frame the screen's running animations ask for, so one idle ran the 7 s at once.
 */
@RunWith(RobolectricTestRunner::class)
class PostPurchaseFromStartTest {
    @Test
    fun aCompletedPurchaseOpensThePostPurchaseScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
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
        ShadowChoreographer.setPaused(true)
        PurchaseResultHandler(activity, yearly, null, null, 1).invoke(null, paidInfo())
        fun wait(halfSeconds: Int) = repeat(halfSeconds) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        wait(8)

        val events = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN", true).events
        val visit = events.last { it.first == "nav_screen_visit" }.second!!
        assertEquals("onBecomePremiumFragment", visit.getString("destination"))
        assertEquals("premiumFragment", visit.getString("previous_destination"))
        assertTrue(activity.subscriptionRepository.hasProAccess())
        assertTrue(activity.shown() is OnBecomePremiumFragment)
        assertFalse(events.any { it.first.startsWith("review_prompt") })

        wait(7)
        assertTrue(activity.shown() is HomeFragment)
        // The review is asked for once the screen's time is over; a first session is refused by the review rules.
        assertEquals("first_session", events.last { it.first == "review_prompt_skipped" }.second!!.getString("review_skip_reason"))
    }
}
