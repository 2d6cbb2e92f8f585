/*
 * Walks a lapsed subscriber from the player to the paywall in a MainActivity bound to its playback
 * service, using the player package's helpers idle, shown, withText and paidInfo. It grants access
 * with paid customer info, opens a locked beat through Explore's search, then pushes empty
 * customer info, opens the player sheet from the controls bar and checks that it shows the expired
 * state. Starting a touch on the volume bar opens the renew sheet inside the player sheet, whose
 * button leads to the plan picker, and access stays refused through the end. The test finishes by
 * calling stop2 on the service's engine.
 */
package premium

import android.view.View
import android.widget.SeekBar
import app.repository.SubscriptionRepository
import audio.mainWithBoundService
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.RenewYourSubscriptionBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import com.revenuecat.purchases.CustomerInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import player.idle
import player.paidInfo
import player.shown
import player.withText
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 16: a locked beat played while paid, whose access then lapsed, leads from the player to the renew sheet and on to the paywall. */
@RunWith(RobolectricTestRunner::class)
class RenewSheetFromStartTest {
    @Test
    fun aLapsedLockedBeatsVolumeBarOpensTheRenewSheetWhichOpensThePaywall() {
        val (activity, service) = mainWithBoundService()
        // Cast to the concrete repository class the test drives.
        val repository = activity.subscriptionRepository as SubscriptionRepository
        // Paid first, so the locked beat can be opened and played.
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
        // The playing beat is locked, which is the premise for the renew path.
        assertTrue(activity.mainViewModel.getCurrentPlayPageObject()!!.isLocked)

        // The subscription lapses; the controls bar opens the player on the locked beat.
        repository.updateCustomerInfo(CustomerInfo())
        assertFalse(repository.hasProAccess())
        activity.binding.playControls.performClick()
        idle()
        // Found by tag; the cast fails if the controls bar did not open this sheet.
        val sheet = activity.supportFragmentManager.findFragmentByTag("PlayPageBottomSheetDialogFragment") as PlayPageBottomSheetDialogFragment
        assertEquals(View.VISIBLE, sheet.binding!!.blurBackground!!.visibility)
        assertEquals(sheet.getString(R.string.access_expired_for_chill_out_button), sheet.binding!!.descriptionText!!.text.toString())

        // Touching the beat's volume bar asks to renew instead.
        val volume = sheet.binding!!.volumeSeekBar as SeekBar
        // Only onStartTrackingTouch is sent to the seek bar's listener, which is expected to be
        // enough to open the renew sheet.
        shadowOf(volume).onSeekBarChangeListener.onStartTrackingTouch(volume)
        idle()
        // single throws unless exactly one renew sheet sits among the player sheet's child
        // fragments.
        val renew = sheet.childFragmentManager.fragments.filterIsInstance<RenewYourSubscriptionBottomSheetDialogFragment>().single()
        renew.binding!!.button.performClick()
        idle()
        // The paywall is the planPickerFragment destination, and reaching it grants nothing.
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
        assertFalse(repository.hasProAccess())
        service.nordezaManager?.binauralEngine?.stop2()
    }
}
