/*
 * Starts the app with its music service bound and reaches mixes three ways: Home's mixes row,
 * Explore's curated mixes page, and the Library's Mixes tab. It then checks the service's
 * ambientSoundsManager and beat engines, the bar's titleView, soundCountView and playControls, the
 * player sheet, the foreground notification and the Sounds tab rows. Content and sound files
 * arrive off the main thread, so waitFor polls in real time, while idle() covers work that stays
 * on the main looper. Saved mixes are written straight into MixViewModel's repository before the
 * Library tab is opened. Tests that leave a beat running end by releasing nordezaManager.
 */
package mixes

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.recentlyMadeMixesAdapter
import app.viewmodel.MixViewModel
import audio.mainWithBoundService
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.audio.MusicService
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.ui.fragments.HomeFragment
import com.project.rbxproject.ui.fragments.MixFragment
import java.time.Duration
import kotlin.math.roundToInt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import player.idle
import player.openPlayer
import player.playAlphaCalmFromStart
import player.shown
import player.withText
import adapters.InsightCardAdapter
import app.audio3.PlayingMix
import app.sound.model.FeatureItem
import app.sound.model.FeatureType
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import org.robolectric.RuntimeEnvironment

/** Curated and saved mixes from the start on a fresh install: their sounds start, replace each other, show on the player sheet, and a delete or a second tap stops them; a locked one opens the paywall. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MixPlaybackFromStartTest {
    /** Runs the main looper in real time (content and sound files come on Dispatchers.IO) until [done] or 20 s. */
    private fun waitFor(done: () -> Boolean) {
        // Each round sleeps 100 ms of real time and advances the looper 500 ms. On timeout the
        // loop simply ends, and the assertions that follow report the failure.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
    }

    /**
     * Lists the view first and then each child's subtree in order, so this is a depth-first list
     * that includes the view itself.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** Home's mixes row (laid out wide, it holds every card; a recent row may hold some too): the card with [title] tapped. */
    private fun MainActivity.tapHomeMix(title: String) {
        // Waits until the mixes adapter holds cards; the cast fails if Home is not the screen
        // shown.
        waitFor { (shown() as HomeFragment).recentlyMadeMixesAdapter?.currentList?.isNotEmpty() == true }
        val home = findViewById<RecyclerView>(R.id.homeList)!!
        // Laying out the home list 480 px wide and 6000 px tall lets it build the nested rows
        // further down.
        home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        home.layout(0, 0, 480, 6000)
        // The mixes rows are the nested RecyclerViews that show a "Rainy Sleep" card; the home
        // list itself is left out.
        val rows = home.all().filterIsInstance<RecyclerView>().filter { r -> r !== home && r.all().any { (it as? TextView)?.text == "Rainy Sleep" } }
        for (row in rows) {
            // Re-lays each row 4000 px wide at its own height, so every card in it is bound.
            row.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(row.height, View.MeasureSpec.EXACTLY))
            row.layout(0, 0, 4000, row.height)
        }
        var card: View = rows.flatMap { it.all() }.first { (it as? TextView)?.text == title }
        // Climbs from the title text to the nearest ancestor with a click listener; the cast
        // throws if the root is reached first.
        while (!card.hasOnClickListeners()) card = card.parent as View
        card.performClick()
        idle()
    }

    /** A saved mix over the Alpha Calm beat with one sound, listed first on the Library's Mixes tab. */
    private fun MainActivity.libraryWithSavedMix(title: String, sound: AmbientItem = AmbientItem("Rain", 0.4f, false, 40, 3, soundId = "Rain")): RecyclerView {
        // A 10 Hz beat over a 210 Hz carrier in the Focus category, the same as the Alpha Calm the
        // other tests use.
        val beat = PlayPageNordeZaObject(contentId = "b1", title = "Alpha Calm", description = "Alpha", carrierHolder = 210f, beatHolder = 10f,
            toggleHash = 7, categoryName = "Focus", isLocked = false, type = 1)
        // runBlocking stores the mix before the Library tab opens. The 70 is the volume the player
        // sheet later shows for this mix.
        runBlocking { ViewModelProvider(this@libraryWithSavedMix)[MixViewModel::class.java].mixRepository.addMix(
            MixObject(null, title, beat, 70, listOf(sound), true, 2)) }
        binding.mainBnv.selectedItemId = R.id.customFragment
        idle()
        // The Mixes tab is the first MixFragment among the Library screen's child fragments.
        val screen = shown()!!.childFragmentManager.fragments.first { it is MixFragment }
        return screen.requireView().findViewById(R.id.recycler_view_mixes)!!
    }

    /** The Ocean sound of the sounds list (loaded lazily) at 40, as a saved mix holds it. */
    private fun MainActivity.ocean(): AmbientItem {
        // Waits for the lazily loaded sounds list, because the saved item needs Ocean's
        // originalPosition, which is the key the service uses.
        waitFor { playbackViewModel.ambientItems.value != null }
        return AmbientItem("Ocean", 0.4f, false, 40, playbackViewModel.ambientItems.value!!.first { it.soundId == "sound_ocean" }.originalPosition, soundId = "sound_ocean")
    }

    /** The starts the activity sent reach the service, as the system hands them on. */
    private fun MusicService.takeStarts() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Robolectric records startService intents instead of delivering them. This drains them
        // until none is left and hands those with a "pauseOrPlay" extra to onStartCommand; the
        // rest are consumed and dropped.
        generateSequence { app.nextStartedService }.filter { it.hasExtra("pauseOrPlay") }.forEach { onStartCommand(it, 0, 1) }
        idle()
    }

    /** Explore's mixes tile opens the curated mixes page; the card with [title] is tapped there. */
    private fun MainActivity.tapMixesPageMix(title: String) {
        // Navigates only when the mixes page is not already shown, so a second call taps straight
        // on the open page.
        if (shown() !is MixesExploreFragment) {
            binding.mainBnv.selectedItemId = R.id.exploreFragment
            idle()
            // The tiles list is the first RecyclerView whose InsightCardAdapter starts with a
            // FeatureItem.
            val tiles = shown()!!.requireView().all().filterIsInstance<RecyclerView>().first { (it.adapter as? InsightCardAdapter)?.currentList?.firstOrNull() is FeatureItem }
            val adapter = tiles.adapter as InsightCardAdapter
            // drop(1) leaves out the list itself. Its direct children are item views, each mapped
            // through its adapter position to find the MIXES tile.
            tiles.all().drop(1).filter { it.parent === tiles }
                .first { (adapter.currentList[tiles.getChildViewHolder(it).bindingAdapterPosition] as FeatureItem).type == FeatureType.MIXES }.performClick()
            idle()
        }
        var card: View = shown()!!.requireView().withText(title)!!
        while (!card.hasOnClickListeners()) card = card.parent as View
        card.performClick()
        idle()
    }

    /** The Sounds tab opened: the sounds its rows show playing. */
    private fun MainActivity.soundsTabPlaying(): List<String?> {
        // Opens the Sounds tab and returns the soundIds of the rows marked playing; some tests
        // call it only to open the tab.
        binding.mainBnv.selectedItemId = R.id.mainAmbientFragment
        idle()
        val sounds = shown()!!.childFragmentManager.findFragmentByTag("f0") as AmbienceSoundsFragment
        return sounds.ambientSoundsAdapter!!.items.filter { it.isPlaying }.map { it.soundId }
    }

    /**
     * True when either the binaural or the isochronic engine is running; false when there is no
     * manager.
     */
    private fun MusicService.beatRunning() = nordezaManager?.let { it.binauralEngine?.running == true || it.isochronicEngine?.running == true } == true

    @Test
    fun aCuratedMixTappedFirstOnHomePlaysItsSoundsOnceTheirFilesLand() {
        val (activity, service) = mainWithBoundService()
        activity.tapHomeMix("Fireside Calm")
        // Waits until both sounds play, which needs their files to arrive first.
        waitFor { service.ambientSoundsManager.getPlayingSounds().size == 2 }
        assertEquals(setOf("sound_fire", "sound_piano"), service.ambientSoundsManager.getPlayingSounds().toSet())
        service.nordezaManager!!.release()
    }

    @Test
    fun aNewCuratedMixReplacesTheSoundsOfTheOneBefore() {
        val (activity, service) = mainWithBoundService()
        activity.tapHomeMix("Rainy Sleep")
        waitFor { service.ambientSoundsManager.getPlayingSounds().size == 2 }
        activity.tapHomeMix("Fireside Calm")
        // Waits for piano, a sound of the second mix only, then idles so the view model's playing
        // set catches up with the service.
        waitFor { "sound_piano" in service.ambientSoundsManager.getPlayingSounds() }
        idle()
        assertEquals(setOf("sound_fire", "sound_piano"), service.ambientSoundsManager.getPlayingSounds().toSet())
        assertEquals(setOf("sound_fire", "sound_piano"), activity.playbackViewModel.playingSoundIdsState.value)
        service.nordezaManager!!.release()
    }

    @Test
    fun deletingThePlayingMixInTheLibraryStopsBeatSoundsAndBar() {
        val (activity, service) = mainWithBoundService()
        val list = activity.libraryWithSavedMix("Night rain", activity.ocean())
        list.getChildAt(0).performClick()
        idle()
        assertTrue(service.beatRunning() && activity.binding.playControls.visibility == View.VISIBLE)
        // The row's imageView4 opens a fragment, taken below as the last child fragment, whose
        // btn_delete deletes the playing mix.
        list.getChildAt(0).findViewById<View>(R.id.imageView4)!!.performClick()
        idle()
        activity.shown()!!.childFragmentManager.fragments.last().requireView().findViewById<View>(R.id.btn_delete)!!.performClick()
        idle()
        assertEquals(false, service.beatRunning())
        assertEquals(emptyList<String>(), service.ambientSoundsManager.getPlayingSounds())
        assertEquals(View.GONE, activity.binding.playControls.visibility)
        assertEquals(emptyList<String>(), activity.soundsTabPlaying())
    }

    @Test
    fun aSavedMixShowsItsTitleOnTheBarAndASecondTapStopsItsBeat() {
        val (activity, service) = mainWithBoundService()
        val list = activity.libraryWithSavedMix("Quiet Pier")
        list.getChildAt(0).performClick()
        idle()
        assertEquals("Quiet Pier", activity.binding.titleView.text.toString())
        // A second tap on the same row stops its beat.
        list.getChildAt(0).performClick()
        idle()
        assertEquals(false, service.beatRunning())
    }

    @Test
    fun aSavedMixStartedFromSilenceShowsOnTheSheetAndTheNotificationAndTheSheetsDeleteRemovesIt() {
        val (activity, service) = mainWithBoundService()
        val list = activity.libraryWithSavedMix("Quiet Pier", activity.ocean())
        list.getChildAt(0).performClick()
        idle()
        // Delivers the recorded starts, so the service posts its foreground notification titled
        // with the mix.
        service.takeStarts()
        assertEquals("Quiet Pier", shadowOf(shadowOf(service).lastForegroundNotification).contentTitle)
        val sheet = activity.openPlayer()
        // dateText on the sheet shows the beat's title, not the mix's.
        assertEquals("Alpha Calm", sheet.binding!!.dateText.text.toString())
        assertEquals(listOf("sound_ocean"), sheet.filteredAmbientItems.map { it.soundId })
        assertEquals(70, sheet.binding!!.volumeSeekBar.progress)
        // dividerBottom opens the delete confirmation, found by its tag and confirmed with
        // deleteButton.
        sheet.binding!!.dividerBottom.performClick()
        idle()
        val confirm = sheet.childFragmentManager.findFragmentByTag("DeleteMixBottomSheetDialogFragment")!!
        confirm.requireView().findViewById<View>(R.id.deleteButton)!!.performClick()
        idle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(false, service.beatRunning())
        assertEquals(emptyList<String>(), service.ambientSoundsManager.getPlayingSounds())
        assertEquals(emptyList<String>(), activity.soundsTabPlaying())
    }

    @Test
    fun theSheetListsOnlyTheSavedMixsSoundsAfterACuratedMix() {
        val (activity, service) = mainWithBoundService()
        activity.tapHomeMix("Rainy Sleep")
        waitFor { service.ambientSoundsManager.getPlayingSounds().size == 2 }
        // After a curated mix with two sounds, the sheet lists only the saved mix's one sound.
        activity.libraryWithSavedMix("Quiet Pier", activity.ocean()).getChildAt(0).performClick()
        idle()
        assertEquals(listOf("sound_ocean"), activity.openPlayer().filteredAmbientItems.map { it.soundId })
        service.nordezaManager!!.release()
    }

    @Test
    fun theBarAndTheSheetCountThePlayingMixFallToNoneOnAStopAwayFromTheSoundsScreenAndFollowSoundsAddedOrRemovedAfter() {
        val (activity, service) = mainWithBoundService()
        activity.tapHomeMix("Fireside Calm")
        waitFor { service.ambientSoundsManager.getPlayingSounds().size == 2 }
        // The counts below run bar/sheet: Fireside Calm gives 2 and "3 sounds", a stop gives 0,
        // Deep Delta alone gives 0 and "1 sound", and the saved mix with Ocean gives 1 and "2
        // sounds". A sound added on the Sounds tab gives 2 and "3 sounds", and one removed on the
        // sheet gives "2 sounds". In each case the sheet counts one more than the bar.
        assertEquals("2", activity.binding.soundCountView.text.toString())
        activity.binding.mainBnv.selectedItemId = R.id.exploreFragment
        idle()
        val sheet = activity.openPlayer()
        assertEquals("3 sounds", sheet.binding!!.countText.text.toString())
        sheet.binding!!.actionButtonThree.performClick()
        idle()
        assertEquals("0", activity.binding.soundCountView.text.toString())
        // After the stop, the Explore screen is still shown, and its Deep Delta tile starts that
        // beat alone.
        var tile: View = activity.shown()!!.requireView().withText("Deep Delta")!!
        while (!tile.hasOnClickListeners()) tile = tile.parent as View
        tile.performClick()
        idle()
        assertEquals("Deep Delta", activity.binding.titleView.text.toString())
        assertEquals("0", activity.binding.soundCountView.text.toString())
        assertEquals("1 sound", activity.openPlayer().binding!!.countText.text.toString())
        activity.libraryWithSavedMix("Quiet Pier", activity.ocean()).getChildAt(0).performClick()
        idle()
        assertEquals("1", activity.binding.soundCountView.text.toString())
        assertEquals("2 sounds", activity.openPlayer().binding!!.countText.text.toString())
        activity.soundsTabPlaying()
        val sounds = activity.shown()!!.childFragmentManager.findFragmentByTag("f0") as AmbienceSoundsFragment
        // The first unlocked row that is not playing; indexOfFirst gives −1 when there is none.
        val position = sounds.ambientSoundsAdapter!!.items.indexOfFirst { !it.isLocked && !it.isPlaying }
        sounds.binding!!.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        assertEquals("2", activity.binding.soundCountView.text.toString())
        val last = activity.openPlayer().binding!!
        assertEquals("3 sounds", last.countText.text.toString())
        // The play/pause button of the sheet's first secondary row takes that sound out, and the
        // count drops from 3 to 2.
        last.secondaryListView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.play_pause_button)!!.performClick()
        idle()
        assertEquals("2 sounds", last.countText.text.toString())
        service.nordezaManager!!.release()
    }

    @Test
    fun aSecondTapOnAPlayingCuratedMixStopsItAndTheSoundsTabShowsNoneOfItsSoundsPlaying() {
        val (activity, service) = mainWithBoundService()
        activity.tapHomeMix("Fireside Calm")
        waitFor { service.ambientSoundsManager.getPlayingSounds().size == 2 }
        // tapHomeMix idles after its click, so the stop has run by the time of the assertions.
        activity.tapHomeMix("Fireside Calm")
        assertEquals(false, service.beatRunning())
        assertEquals(emptyList<String>(), service.ambientSoundsManager.getPlayingSounds())
        assertEquals(emptyList<String>(), activity.soundsTabPlaying())
        assertEquals(emptySet<String>(), activity.playbackViewModel.playingSoundIdsState.value)
    }

    @Test
    fun aCuratedMixStoppedByThePlayerSheetsStopLeavesNoneOfItsSoundsPlayingOnTheSoundsTab() {
        val (activity, service) = mainWithBoundService()
        activity.tapHomeMix("Ocean Focus")
        waitFor { service.ambientSoundsManager.getPlayingSounds().size == 1 }
        activity.openPlayer().binding!!.actionButtonThree.performClick()
        idle()
        assertEquals(emptyList<String>(), service.ambientSoundsManager.getPlayingSounds())
        assertEquals(emptyList<String>(), activity.soundsTabPlaying())
    }

    @Test
    fun anUnpaidTapOnALockedMixOfTheMixesPageOpensThePaywallAndWhatPlayedPlaysOn() {
        val (activity, service) = mainWithBoundService()
        activity.tapMixesPageMix("Fireside Calm")
        waitFor { service.ambientSoundsManager.getPlayingSounds().size == 2 }
        // Night Breeze is locked. The tap opens the plan picker and leaves Fireside Calm as the
        // playing mix, with its sounds and beat still running.
        activity.tapMixesPageMix("Night Breeze")
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
        // The cast fails if the coordinator's state is not a PlayingMix.
        assertEquals("Fireside Calm", (activity.mixPlaybackCoordinator.stateView.value as PlayingMix).title)
        assertEquals("Fireside Calm", activity.binding.titleView.text.toString())
        assertEquals(setOf("sound_fire", "sound_piano"), service.ambientSoundsManager.getPlayingSounds().toSet())
        assertTrue(service.beatRunning())
        service.nordezaManager!!.release()
    }

    @Test
    fun thePlayerSheetsSliderShowsTheBeatsVolume() {
        val (activity, service) = playAlphaCalmFromStart()
        val sheet = activity.openPlayer()
        // The slider shows the manager's volume times 100, rounded; a volume of 0.7, for example,
        // shows as 70.
        assertEquals((service.nordezaManager!!.volume * 100).roundToInt(), sheet.binding!!.volumeSeekBar.progress)
        service.nordezaManager!!.release()
    }
}
