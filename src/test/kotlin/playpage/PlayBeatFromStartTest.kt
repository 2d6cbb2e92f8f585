package playpage

import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import app.sound.model.BelreniaType
import audio.mainWithBoundService
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BelreniaPlayPageFragment
import com.project.rbxproject.ui.fragments.ExploreFragment
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import player.withText
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 6 and 12 from the main screen: a beat tapped in the search plays through MusicService; Explore opens breathing. */
@RunWith(RobolectricTestRunner::class)
class PlayBeatFromStartTest {
    private fun idle() = repeat(10) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }

    private fun MainActivity.shown() = navHostFragment!!.childFragmentManager.primaryNavigationFragment

    private fun MainActivity.openExplore(): ExploreFragment {
        binding.mainBnv.selectedItemId = R.id.exploreFragment
        idle()
        return shown() as ExploreFragment
    }

    @Test
    fun aBeatTappedInTheSearchPlaysInTheForegroundAndTheBarOpensThePlayer() {
        val (activity, service) = mainWithBoundService()
        val explore = activity.openExplore()
        explore.openSearch("Focus", "focus", explore.requireView())
        idle()
        val search = activity.shown() as SearchBeatLibraryFragment
        search.binding!!.editTextView.setText("alpha")
        idle()
        val list = search.binding!!.recyclerView
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.withText("Alpha Calm") != null }
        row.performClick()
        idle()

        // The pick reaches the player and the service plays its beat (210 Hz carrier, 10 Hz beat).
        val picked = activity.mainViewModel.getCurrentPlayPageObject()!!
        assertEquals("Alpha Calm", picked.title)
        val generator = service.nordezaManager!!.binauralEngine!!
        assertEquals(210f, generator.carrierHz)
        assertEquals(10f, generator.beatHz)
        assertTrue(generator.running)
        assertEquals("Alpha Calm", activity.binding.titleView.text.toString())
        assertEquals(View.VISIBLE, activity.binding.playControls.visibility)

        // The activity starts the service in the foreground with the beat's notification.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val start = generateSequence { app.nextStartedService }.first { it.hasExtra("pauseOrPlay") }
        service.onStartCommand(start, 0, 1)
        idle()
        assertEquals("Alpha Calm", shadowOf(shadowOf(service).lastForegroundNotification).contentTitle)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.mediaSession!!.controller.playbackState.state)

        // The controls bar opens the player sheet on the same pick.
        activity.binding.playControls.performClick()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("PlayPageBottomSheetDialogFragment") as PlayPageBottomSheetDialogFragment
        assertNotNull(sheet.view)
        assertSame(picked, sheet.getTimerViewModel().getCurrentPlayPageObject())

        // The bar's play button pauses: the media session shows it paused and the generator stops.
        activity.binding.discountView.performClick()
        idle()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.mediaSession!!.controller.playbackState.state)
        assertFalse(generator.running)
        // Pressed again it resumes: the session plays and the generator runs again.
        activity.binding.discountView.performClick()
        idle()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.mediaSession!!.controller.playbackState.state)
        assertTrue(generator.running)
        generator.stop2()
    }

    @Test
    fun exploreOpensTheBreathingPageOnThePickedExercise() {
        val (activity, service) = mainWithBoundService()
        val explore = activity.openExplore()
        explore.applyBelreniaType(BelreniaType.RELAX)
        idle()
        assertEquals(R.id.BelreniaPlayPageFragment, activity.navController!!.currentDestination!!.id)
        val page = activity.shown() as BelreniaPlayPageFragment
        assertNotNull(page.view)
        assertEquals("RELAX", page.belreniaViewModel.pattern)
        // The page counts in and runs: the service holds the fade-out timer of the default two minutes.
        idle()
        assertEquals(app.analytics.Instances.tertiary, page.belreniaMode)
        assertEquals(app.audio3.PlaybackState2.RUNNING, service.timerState)
        assertEquals(120_000L, service.timerDurationMs)
        // A breathing phase of the exercise runs.
        assertTrue(service.isBelreniaActive)
        service.cancelTimer()
    }
}
