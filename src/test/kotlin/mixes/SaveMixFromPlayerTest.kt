/*
 * Robolectric tests drive the player sheet's save path in a running main activity and check what
 * the mix repository holds afterwards. The helpers share one activity-scoped MixViewModel. store()
 * seeds rows, saved() reads the current list, tapSave() opens whichever sheet the save button
 * leads to, and typeName() fills and submits the name sheet. typeName() has to follow a tapSave()
 * that opened the name sheet, because it looks that sheet up by tag. Saved mixes are then checked
 * through the library screen, the recent-activity repository and the audio service's engines.
 */
package mixes

import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import audio.mainWithBoundService
import app.repository.SubscriptionRepository
import app.viewmodel.MixViewModel
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.ui.fragments.MixFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import player.idle
import player.openPlayer
import player.paidInfo
import player.playAlphaCalmFromStart
import player.shown
import player.withText

/** Job 8 from the start: the mix that plays is saved from the player under a name, with the rules of that save. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SaveMixFromPlayerTest {
    /**
     * Blocks on the first value of the mixes flow, so it gives the saved list as it stands at that
     * moment. Asking ViewModelProvider with the activity returns the same MixViewModel instance
     * the app's screens use.
     */
    private fun MainActivity.saved() = runBlocking { ViewModelProvider(this@saved)[MixViewModel::class.java].mixes.first() }

    /**
     * Inserts one row per title with fixed values and no playing object, unlike the "Twin" row in
     * the third test. These rows add to the saved count without matching what plays.
     */
    private fun MainActivity.store(vararg titles: String) = runBlocking {
        for (title in titles) ViewModelProvider(this@store)[MixViewModel::class.java].mixRepository.addMix(MixObject(null, title, null, 50, emptyList(), true, 1))
    }

    /** The player's save button opens the name sheet there. */
    private fun PlayPageBottomSheetDialogFragment.tapSave() {
        // idle() runs the work the click posts, so the sheet it opens is attached before any
        // lookup by tag.
        binding!!.dividerBottom.performClick()
        idle()
    }

    private fun PlayPageBottomSheetDialogFragment.typeName(name: String) {
        // The `!!` throws if no sheet with this tag is attached to the player, for example when
        // tapSave() led to the limit or already-exists sheet.
        val sheet = childFragmentManager.findFragmentByTag("SaveItemBottomSheet")!!.requireView()
        // The name is set exactly as given, surrounding spaces included, because the refusal test
        // relies on trimming and case being handled by the sheet.
        sheet.findViewById<EditText>(R.id.et_name)!!.setText(name)
        sheet.findViewById<View>(R.id.btn_create)!!.performClick()
        idle()
    }

    @Test
    fun theMixPlayingIsSavedUnderANameAndListedAmongSavedMixes() {
        // Only the activity is needed here; the second value of the pair is ignored.
        val (activity, _) = playAlphaCalmFromStart()
        val player = activity.openPlayer()
        player.tapSave()
        player.typeName("Calm focus")

        // single() also asserts that exactly one mix was saved.
        val mix = activity.saved().single()
        assertEquals("Calm focus", mix.mixTitle)
        assertEquals("Alpha Calm", mix.nordeZaObject!!.title)
        // After the save, the player's state carries the mix name rather than the beat title
        // "Alpha Calm".
        assertEquals("Calm focus", activity.mainViewModel.playerStateLive.value!!.title)
        // Its recent-activity card counts it as a mix with a beat.
        assertEquals(1, runBlocking { activity.mainViewModel.recentActivityRepository.observeAll().first() }.single { it.title == "Calm focus" }.contentType)

        player.dismiss()
        // The player is dismissed first, then the bottom navigation switches to the saved-mixes
        // tab, whose MixFragment is a child of the shown fragment.
        activity.binding.mainBnv.selectedItemId = R.id.customFragment
        idle()
        val library = activity.shown()!!.childFragmentManager.fragments.first { it is MixFragment }
        assertNotNull(library.requireView().withText("Calm focus"))
    }

    /** An empty name and a name taken in any case or spacing are refused with their messages; the sheet stays. */
    @Test
    fun emptyAndTakenNamesAreRefused() {
        val (activity, _) = playAlphaCalmFromStart()
        activity.store("Evening rain")
        val player = activity.openPlayer()
        player.tapSave()

        // Two spaces count as an empty name.
        player.typeName("  ")
        assertEquals(activity.getString(R.string.unableToSaveWithoutTitle), ShadowToast.getTextOfLatestToast())
        // " evening RAIN " differs from "Evening rain" only in case and outer spaces, and it is
        // refused as taken.
        player.typeName(" evening RAIN ")
        assertEquals(activity.getString(R.string.titleTaken), ShadowToast.getTextOfLatestToast())
        // Neither refusal wrote a row; only the seeded mix is stored.
        assertEquals(listOf("Evening rain"), activity.saved().map { it.mixTitle })
        assertNotNull(player.childFragmentManager.findFragmentByTag("SaveItemBottomSheet"))
    }

    /** The same content saved before opens the already-exists sheet; an unpaid user with 3 saved mixes gets the limit wall, a paid one the name sheet. */
    @Test
    fun aSavedTwinAndTheFreeLimitStopTheSave() {
        val (activity, _) = playAlphaCalmFromStart()
        val player = activity.openPlayer()
        val playing = activity.mainViewModel.getCurrentPlayPageObject()
        // This row is given the object that is playing, so the next save finds it as saved
        // content.
        runBlocking { ViewModelProvider(activity)[MixViewModel::class.java].mixRepository.addMix(MixObject(null, "Twin", playing, 50, emptyList(), true, 1)) }
        player.tapSave()
        assertNotNull(player.childFragmentManager.findFragmentByTag("MixAlreadyExistBottomSheetDialogFragment"))
        assertNull(player.childFragmentManager.findFragmentByTag("SaveItemBottomSheet"))

        // The twin is deleted so the count is zero before three rows are added. That puts an
        // unpaid user at exactly three.
        runBlocking { ViewModelProvider(activity)[MixViewModel::class.java].mixRepository.mixDao.delete(activity.saved().single()) }
        activity.store("Rain", "Wind", "Fire")
        player.tapSave()
        assertNotNull(player.childFragmentManager.findFragmentByTag("MixLimitBottomSheetDialog"))
        assertNull(player.childFragmentManager.findFragmentByTag("SaveItemBottomSheet"))

        (activity.subscriptionRepository as SubscriptionRepository).updateCustomerInfo(paidInfo())
        // Lets the new paid status reach the player before the save is tried again.
        idle()
        player.tapSave()
        player.typeName("Fourth")
        // 4 is the three seeded mixes plus "Fourth", so a paid user gets past the three-mix wall.
        assertEquals(4, activity.saved().size)
    }

    /** From the saved mixes' screen a tapped mix plays its beat and ambient sound at their saved volumes; an unpaid user opens only the first three. */
    @Test
    fun aSavedMixPlaysFromItsScreenWithinTheFreeLimit() {
        val (activity, service) = mainWithBoundService()
        activity.store("A", "B", "C")
        val beat = PlayPageNordeZaObject(contentId = "b1", title = "Alpha Calm", description = "Alpha", carrierHolder = 210f, beatHolder = 10f,
            toggleHash = 7, categoryName = "Focus", isLocked = false, type = 1)
        runBlocking { ViewModelProvider(activity)[MixViewModel::class.java].mixRepository.addMix(
            MixObject(null, "D", beat, 70, listOf(AmbientItem("Rain", 0.4f, false, 40, 3, soundId = "Rain")), true, 2)) }
        activity.binding.mainBnv.selectedItemId = R.id.customFragment
        idle()
        // Scrolling first lets the row be bound, so findViewHolderForAdapterPosition does not
        // return null for an off-screen row.
        fun tap(row: Int) {
            val screen = activity.shown()!!.childFragmentManager.fragments.first { it is MixFragment }
            val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler_view_mixes)!!
            list.scrollToPosition(row)
            idle()
            list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            idle()
        }

        // With four mixes, row 3 is past the first three, so an unpaid tap there plays nothing and
        // opens the plan picker.
        tap(3)
        assertFalse(activity.mixPlaybackCoordinator.isPlayingMix())
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
        activity.navController!!.popBackStack()
        idle()
        // Row 0 holds "D", the mix added last, as the next assertion shows.
        tap(0)
        assertEquals("D", activity.mainViewModel.currentMixFlow.value!!.first)
        assertEquals(true, activity.mixPlaybackCoordinator.isPlayingMix())
        val generator = service.nordezaManager!!.binauralEngine!!
        // The engine runs at the saved beat's carrier of 210 Hz and beat of 10 Hz.
        assertEquals(210f, generator.carrierHz)
        assertEquals(10f, generator.beatHz)
        assertTrue(generator.running)
        assertEquals(0.7f, service.nordezaManager!!.volume)
        assertEquals(listOf("Rain"), service.ambientSoundsManager.getPlayingSounds())
        assertEquals(0.4f, service.ambientSoundsManager.players[3]!!.exoPlayer.volume, 0.0001f)
        generator.stop2()
    }
}
