package home

import android.content.Context.MODE_PRIVATE
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.model.HomeRecEnrollment
import app.home.model.HomeRecSource
import app.home.model.OnboardingPrefs
import app.ui.callbacks.recentlyMadeMixesAdapter
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.HomeFragment
import androidx.lifecycle.ViewModelProvider
import app.ui.MixesAdapter
import app.audio3.PlayingMix
import app.sound.model.MixWithComponents
import app.viewmodel.MixViewModel
import com.project.rbxproject.Data.PlayPageNordeZaObject
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.ui.fragments.MixFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import player.idle
import player.shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 3 and 17 from the start: Home's sections, a beat played from Home in its recent activity, the header's way to settings. */
@RunWith(RobolectricTestRunner::class)
class HomeFromStartTest {
    /** Closes the test's windows, so a screen still playing does not draw into the next test (a stale blur canvas). */
    @After
    fun closeWindows() {
        val windows = android.view.WindowManagerGlobal.getInstance()
        windows.viewRootNames.forEach { name -> windows.getRootView(name)?.let { windows.removeView(it, true) } }
    }

    private fun startOnHome(): Pair<MainActivity, HomeFragment> {
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", MODE_PRIVATE).edit()
            .putBoolean("COMPLETED_ONBOARDING", true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.navHostFragment!!.childFragmentManager.primaryNavigationFragment as HomeFragment
        return activity to home
    }

    /** Runs the main looper in real time (the content loads on Dispatchers.IO) until [done] or 30 s. */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    private fun laidOut(activity: MainActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.homeList)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 6000)
        return list
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun anUnpaidListenerSeesRecommendedBeatsMixesQuoteAndUpgradeCard() {
        val (activity, home) = startOnHome()
        // No assignment was stored: the pin resolves one (nothing published: beats, unpublished) and the beats load.
        waitFor { home.recommendedForYouAdapter!!.currentList.isNotEmpty() && home.recentlyMadeMixesAdapter!!.currentList.isNotEmpty() && home.insightCardAdapter!!.itemCount == 1 }
        val pinned = OnboardingPrefs(activity).getHomeRecAssignment()!!
        assertEquals(HomeRecSource.BEATS, pinned.source)
        assertEquals(HomeRecEnrollment.UNPUBLISHED, pinned.enrollment)
        assertEquals(4, (home.recommendedForYouAdapter!!.currentList.single() as List<*>).size)
        assertTrue((home.recentlyMadeMixesAdapter!!.currentList.single() as List<*>).isNotEmpty())
        // The stand-in answers unpaid: the upgrade card is shown; the greeting header too.
        assertEquals(1, home.premiumEffectiveChangeAdapter!!.itemCount)
        assertEquals(1, home.greetingsAdapter!!.itemCount)

        // On screen: the quote card shows the quote of the day, the recommended row the beats' titles.
        val shown = texts(laidOut(activity))
        val quote = home.homeViewModel.quoteUiState.value!!.quote!!
        assertTrue(quote.isQuoteOfDay)
        assertTrue(shown.contains(quote.quoteText))
        assertTrue(shown.contains(quote.author))
        val greetings = listOf(R.string.morning_msg, R.string.afternoon_msg, R.string.evening_msg, R.string.night_msg).map { activity.getString(it) }
        assertTrue(shown.any { it in greetings })
        assertNotEmptyTitles(home, shown)
    }

    private fun assertNotEmptyTitles(home: HomeFragment, shown: List<String>) {
        @Suppress("UNCHECKED_CAST")
        val beats = home.recommendedForYouAdapter!!.currentList.single() as List<app.sound.model.Beat>
        assertTrue(beats.any { shown.contains(it.beat.title) })
    }

    @Test
    fun aBeatTappedOnHomeIsRecordedAndShownInRecentActivity() {
        val (activity, home) = startOnHome()
        waitFor { home.newlyAddedAdapter!!.currentList.isNotEmpty() && home.homeViewModel.recentActivityState.value != null }
        assertEquals(0, home.continueListeningAdapter!!.itemCount)
        val beat = (home.newlyAddedAdapter!!.currentList.single() as List<*>).first() as NordezaDataObject

        // The beat's card in the newly added row: its tap plays the beat.
        val card = views(laidOut(activity)).filterIsInstance<TextView>().first { it.text.toString() == beat.title }
        var clickable: View = card
        while (!clickable.hasOnClickListeners()) clickable = clickable.parent as View
        clickable.performClick()

        waitFor { home.continueListeningAdapter!!.itemCount == 1 }
        val entry = home.continueListeningAdapter!!.items.single()
        assertEquals(beat.id, entry.contentId)
        assertEquals(1, entry.contentType)
        // The recent activity row is on screen with the beat's title.
        assertTrue(texts(laidOut(activity)).count { it == beat.title } >= 2)
        // Its title shows under the card's picture, not beneath the card.
        val recent = views(laidOut(activity)).filterIsInstance<RecyclerView>().first { it.adapter is MixesAdapter }.getChildAt(0)
        assertTrue(recent.findViewById<View>(R.id.itemNameTextView)!!.top >= recent.findViewById<View>(R.id.parentCardView)!!.bottom)

        // Its card (the row above the beats' rows) plays again on every tap: stop, then play.
        val player = androidx.lifecycle.ViewModelProvider(activity)[app.viewmodel.PlayPageViewModel::class.java]
        for (status in listOf(0, 1)) {
            var row: View = views(laidOut(activity)).filterIsInstance<TextView>().first { it.text.toString() == beat.title }
            while (row.parent !is RecyclerView) row = row.parent as View
            views(row).first { it.hasOnClickListeners() }.performClick()
            // The card takes its next tap once its latch (shouldRequestData) is open again, 50 ms after the last tap's work.
            waitFor { player.getPlaybackStatus() == status && home.shouldRequestData }
            assertEquals(status, player.getPlaybackStatus())
        }
    }

    @Test
    fun aSavedMixPlayedFromItsScreenPlaysAgainFromItsRecentCard() {
        val (activity, service) = audio.mainWithBoundService()
        val beat = PlayPageNordeZaObject(contentId = "b1", title = "Alpha Calm", description = "Alpha", carrierHolder = 210f, beatHolder = 10f,
            toggleHash = 7, categoryName = "Focus", isLocked = false, type = 1)
        runBlocking { ViewModelProvider(activity)[MixViewModel::class.java].mixRepository.addMix(MixObject(null, "Evening rain", beat, 70, emptyList(), true, 1)) }
        // Played from the saved mixes' screen, then stopped: the mix is in the recent activity.
        activity.binding.mainBnv.selectedItemId = R.id.customFragment
        idle()
        val screen = activity.shown()!!.childFragmentManager.fragments.first { it is MixFragment }
        screen.requireView().findViewById<RecyclerView>(R.id.recycler_view_mixes)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        activity.mainViewModel.stopByUser()
        activity.binding.mainBnv.selectedItemId = R.id.homeFragment
        idle()
        val home = activity.shown() as HomeFragment
        waitFor { home.continueListeningAdapter!!.items.any { it.isMix } }
        assertFalse(activity.mixPlaybackCoordinator.isPlayingMix())

        // Its recent card plays it again, and the card stays.
        val row = views(laidOut(activity)).filterIsInstance<RecyclerView>().first { it.adapter is MixesAdapter }.getChildAt(0)
        views(row).first { it.hasOnClickListeners() }.performClick()
        waitFor { activity.mixPlaybackCoordinator.isPlayingMix() }
        assertTrue(activity.mixPlaybackCoordinator.isPlayingMix())
        assertEquals("Evening rain", home.continueListeningAdapter!!.items.first { it.isMix }.title)
        activity.mainViewModel.stopByUser()
        waitFor { !activity.mixPlaybackCoordinator.isPlayingMix() }
        service.nordezaManager?.binauralEngine?.stop2()
    }

    @Test
    fun aCuratedMixPlayedFromHomeIsShownAndRecordedAsAMixAndPlaysAgainFromItsRecentCard() {
        val (activity, service) = audio.mainWithBoundService()
        val home = activity.shown() as HomeFragment
        waitFor { home.recentlyMadeMixesAdapter!!.currentList.isNotEmpty() }
        val mix = (home.recentlyMadeMixesAdapter!!.currentList.single() as List<*>).filterIsInstance<MixWithComponents>().first { !it.isLocked }
        // The mix's card on Home: the bar shows the mix, and its recent card is the mix's (not its beat's).
        var card: View = views(laidOut(activity)).filterIsInstance<TextView>().first { it.text.toString() == mix.title }
        while (!card.hasOnClickListeners()) card = card.parent as View
        card.performClick()
        waitFor { home.continueListeningAdapter!!.items.isNotEmpty() }
        val entry = home.continueListeningAdapter!!.items.single()
        assertTrue(entry.isMix && entry.isRemoteMix)
        assertEquals(mix.id to mix.title, entry.contentId to entry.title)
        assertEquals(mix.title, activity.binding.titleView.text.toString())
        activity.mainViewModel.stopByUser()
        waitFor { !activity.mixPlaybackCoordinator.isPlayingMix() }

        // Its recent card plays the mix again.
        val row = views(laidOut(activity)).filterIsInstance<RecyclerView>().first { it.adapter is MixesAdapter }.getChildAt(0)
        views(row).first { it.hasOnClickListeners() }.performClick()
        waitFor { activity.mixPlaybackCoordinator.isPlayingMix() }
        assertEquals(mix.id, (activity.mixPlaybackCoordinator.stateView.value as PlayingMix).mixId)
        assertEquals(mix.title, activity.binding.titleView.text.toString())
        activity.mainViewModel.stopByUser()
        waitFor { !activity.mixPlaybackCoordinator.isPlayingMix() }
        service.nordezaManager?.binauralEngine?.stop2()
    }

    @Test
    fun theHeaderIconOpensSettings() {
        val (activity, _) = startOnHome()
        shadowOf(Looper.getMainLooper()).idle()
        val icon = laidOut(activity).findViewById<View>(R.id.profileIcon)!!
        assertEquals(View.VISIBLE, icon.visibility)
        icon.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.settingsFragment, activity.navController!!.currentDestination!!.id)
    }

    @Test
    fun theGreetingFollowsTheHourWithNoonFixed() {
        val (activity, home) = startOnHome()
        shadowOf(Looper.getMainLooper()).idle()
        // The header's title for each hour, as the greeting row binds it (starts 5, 17 and 21; noon fixed).
        fun greetingAt(hour: Int): String {
            home.greetingsAdapter!!.showItem(app.sound.model.GreetingData(hour))
            shadowOf(Looper.getMainLooper()).idle()
            return laidOut(activity).findViewById<TextView>(R.id.titleView)!!.text.toString()
        }
        val night = activity.getString(R.string.night_msg)
        val morning = activity.getString(R.string.morning_msg)
        val afternoon = activity.getString(R.string.afternoon_msg)
        val evening = activity.getString(R.string.evening_msg)
        assertEquals(listOf(night, morning, morning, afternoon, afternoon, evening, evening, night, night),
            listOf(4, 5, 11, 12, 16, 17, 20, 21, 0).map { greetingAt(it) })
    }

    /** Unpaid, a locked mix on Home's mixes row opens the paywall and plays nothing, as on Explore; an open one plays. */
    @Test
    fun aLockedMixOnHomeOpensThePaywallAndAnOpenOnePlays() {
        val (activity, home) = startOnHome()
        waitFor { home.recentlyMadeMixesAdapter!!.currentList.isNotEmpty() }
        fun tapMix(title: String) {
            // The mixes row scrolls sideways: laid out wide, it holds every card.
            val row = views(laidOut(activity)).filterIsInstance<RecyclerView>().first { r -> texts(r).contains("Rainy Sleep") && r.id != R.id.homeList }
            row.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(row.height, View.MeasureSpec.EXACTLY))
            row.layout(0, 0, 4000, row.height)
            var card: View = views(row).filterIsInstance<TextView>().first { it.text.toString() == title }
            while (!card.hasOnClickListeners()) card = card.parent as View
            card.performClick()
            idle()
        }
        tapMix("Forest Meditation")
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
        assertFalse(activity.mixPlaybackCoordinator.isPlayingMix())
        assertEquals(null, activity.mainViewModel.getCurrentPlayPageObject())

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        tapMix("Rainy Sleep")
        assertTrue(activity.mixPlaybackCoordinator.isPlayingMix())
        activity.mainViewModel.stopByUser()
        waitFor { !activity.mixPlaybackCoordinator.isPlayingMix() }
    }
}
