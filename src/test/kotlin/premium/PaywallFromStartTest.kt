/*
 * Starts MainActivity with onboarding marked done and reaches the plan picker two ways: by tapping
 * a locked sound in the ambience tab, and through the manage-subscription page's upgrade row. On
 * the first path the paywall's texts are scanned for both prices and the yearly plan is chosen and
 * bought. The purchase must end in the store error, shown as a toast, with no pro access and the
 * locked sound not playing. settle() advances the main looper with real sleeps in between, so
 * background results get posted and run.
 */
package premium

import android.content.Context
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.premium.PremiumActivityFragment
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import com.project.rbxproject.ui.fragments.ManageSubscriptionFragment
import app.repository.ErrorResult
import app.ui.callbacks.hintText
import com.revenuecat.purchases.PackageType
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import player.online

/** Job 16 from the app's start: a locked sound and manage subscription open the paywall; buying reaches the store stand-in and the user stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class PaywallFromStartTest {
    /**
     * Ten rounds of a 100 ms real sleep and 500 ms of looper time, giving about 1 s of wall time
     * and 5 s of virtual time per call.
     */
    private fun settle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    /**
     * Depth-first walk that appends the text of every TextView with non-empty text to the one
     * shared out list, in view order.
     */
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /**
     * The navigation host in mainFragment reports its current destination as the primary
     * navigation fragment; the result is null if the host is missing.
     */
    private fun shownFragment(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.mainFragment)?.childFragmentManager?.primaryNavigationFragment


    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aLockedSoundOpensThePaywallWithTheFilesPricesAndBuyingReachesTheStoreAndEndsUnpaid() {
        // Written with commit() before the activity is built, so the values are on disk when it
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        online()

        // The sounds tab: a locked sound is the locked-content gate.
        activity.binding.mainBnv.selectedItemId = R.id.mainAmbientFragment
        settle()
        settle()
        val ambience = shownFragment(activity)!!.childFragmentManager.findFragmentByTag("f0") as AmbienceSoundsFragment
        val adapter = ambience.ambientSoundsAdapter!!
        // first throws if no item is locked, which fails the test.
        val locked = adapter.items.indices.first { adapter.items[it].isLocked }
        val lockedId = adapter.items[locked].soundId.toString()
        // Scrolled first because findViewHolderForAdapterPosition returns null for a position with
        // no bound view.
        ambience.binding!!.recyclerView.scrollToPosition(locked)
        settle()
        ambience.binding!!.recyclerView.findViewHolderForAdapterPosition(locked)!!.itemView.performClick()
        settle()
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
        assertEquals("Ambient Fragment", activity.detailedViewName)

        // The paywall shows the plans with the stand-in file's prices; the yearly plan, then buy.
        val paywall = shownFragment(activity) as PremiumActivityFragment
        val shown = texts(paywall.requireView())
        // The lambda prints every collected text when either price is missing.
        assert(shown.any { "\$4.99" in it } && shown.any { "\$29.99" in it }) { shown.toString() }
        // A tap on the yearly card's price text selects that plan, which the annual package check
        // below confirms.
        paywall.binding!!.yearlyPlanCard.hintText.performClick()
        paywall.binding!!.continueButton.performClick()
        settle()
        // The offering's packages reached the activity, so the purchase went to the store stand-in,
        // which refused it: the store error is shown and the user stays unpaid, the sound locked.
        assertTrue(activity.selectedSoundIds.isNotEmpty())
        assertEquals(PackageType.ANNUAL, paywall.selectedPackage!!.packageType)
        val storeError = activity.getString(R.string.error_purchase_store)
        assertEquals(ErrorResult(storeError), activity.subscriptionRepository.purchaseState.value)
        assertEquals(storeError, ShadowToast.getTextOfLatestToast())
        assertFalse(activity.subscriptionRepository.hasProAccess())
        assertFalse(lockedId in ambience.ambientViewModel.playingSoundIdsState.value)
    }

    @Test
    fun manageSubscriptionOpensTheStoresPageAndItsUpgradeRowThePaywall() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        online()
        activity.navController!!.navigate(R.id.subscriptionFragment)
        settle()
        val page = shownFragment(activity) as ManageSubscriptionFragment
        (page.binding!!.seventhView as TextView).performClick()
        // The tapped row started an activity whose data is the store's subscriptions page.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("https://play.google.com/store/account/subscriptions", opened.data.toString())
        (page.binding!!.secondView as TextView).performClick()
        settle()
        // The second row leads to the same plan picker as the locked sound.
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
        assertFalse(activity.subscriptionRepository.hasProAccess())
    }
}
