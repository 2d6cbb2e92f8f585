package premium

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import app.repository.SubscriptionRepository
import audio.mainWithBoundService
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.RenewYourSubscriptionBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.EntitlementInfos
import com.revenuecat.purchases.PeriodType
import java.time.Duration
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 16: a locked beat played while paid, whose access then lapsed, leads from the player to the renew sheet and on to the paywall. */
@RunWith(RobolectricTestRunner::class)
class RenewSheetFromStartTest {
    private fun idle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun MainActivity.shown() = navHostFragment!!.childFragmentManager.primaryNavigationFragment

    private fun View.withText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    /** Customer info as a test makes it (the stand-in itself never answers paid). */
    private fun paidInfo() = CustomerInfo(
        entitlements = EntitlementInfos(
            mapOf("pro" to EntitlementInfo("pro", true, true, PeriodType.NORMAL, "premium_yearly", Date(System.currentTimeMillis() + 86_400_000L)))
        ),
        activeSubscriptions = setOf("premium_yearly"),
    )

    @Test
    fun aLapsedLockedBeatsVolumeBarOpensTheRenewSheetWhichOpensThePaywall() {
        val (activity, service) = mainWithBoundService()
        val repository = activity.subscriptionRepository as SubscriptionRepository
        repository.updateCustomerInfo(paidInfo())

        // A paid user plays a locked beat found in the search.
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        idle()
        val explore = activity.shown() as ExploreFragment
        explore.openSearch("Sleep", "sleep", explore.requireView())
        idle()
        val search = activity.shown() as SearchBeatLibraryFragment
        search.binding!!.editTextView.setText("night")
        idle()
        val list = search.binding!!.recyclerView
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.withText("Night Drift") != null }.performClick()
        idle()
        assertTrue(activity.mainViewModel.getCurrentPlayPageObject()!!.isLocked)

        // The subscription lapses; the controls bar opens the player on the locked beat.
        repository.updateCustomerInfo(CustomerInfo())
        assertFalse(repository.hasProAccess())
        activity.binding.playControls.performClick()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("PlayPageBottomSheetDialogFragment") as PlayPageBottomSheetDialogFragment
        assertEquals(View.VISIBLE, sheet.binding!!.blurBackground!!.visibility)
        assertEquals(sheet.getString(R.string.access_expired_for_chill_out_button), sheet.binding!!.descriptionText!!.text.toString())

        // Touching the beat's volume bar asks to renew instead.
        val volume = sheet.binding!!.volumeSeekBar as SeekBar
        shadowOf(volume).onSeekBarChangeListener.onStartTrackingTouch(volume)
        idle()
        val renew = sheet.childFragmentManager.fragments.filterIsInstance<RenewYourSubscriptionBottomSheetDialogFragment>().single()
        renew.binding!!.button.performClick()
        idle()
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
        assertFalse(repository.hasProAccess())
        service.nordezaManager?.binauralEngine?.stop2()
    }
}
