/*
 * Seeds two saved sessions into the Room database, then starts MainActivity with its bound
 * MusicService, opens the library's sessions tab and plays sessions from their cards.
 * sessionsTab() does the seeding and navigation. tap() clicks a card by its title and returns the
 * service's sessionPlayer. plays() checks that the player is on its first step with the primary
 * fader running at the given frequencies. Tests advance virtual main-looper time by whole minutes
 * to move between steps or to the session's end, then press the control bar's button or the player
 * sheet's stop.
 */
package library

import android.os.Looper
import android.view.View
import androidx.room.Room
import app.analytics.SessionState
import app.audio3.SessionTransitionController
import app.viewmodel.PlayIconState
import audio.mainWithBoundService
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.audio.MusicService
import com.project.rbxproject.room.ROOMSession.SessionCustom
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase
import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import com.project.rbxproject.ui.fragments.CustomFragment
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import player.idle
import player.openPlayer
import player.shown
import player.withText
import java.time.Duration

/** Sessions saved before (a minute a step) played from their cards in the library's sessions tab. */
@RunWith(RobolectricTestRunner::class)
class SavedSessionsFromStartTest {
    /**
     * Each step lasts 60 s, so Wind down, with two steps, ends after 120 s.
     */
    private fun step(title: String, carrier: Float, beat: Float) = SessionCustomBeat(title, carrier, beat).apply { fullTimeSeconds = 60 }

    /** "Wind down" (200/10 Hz, then 174/3 Hz) and "Focus" (250/14 Hz) saved; the app's start, the library, its sessions tab. */
    private fun sessionsTab(): Triple<MainActivity, MusicService, CustomSessionFragment> {
        // The rows are written and the database closed before the activity is launched.
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), SessionCustomDatabase::class.java, "session_custom_database").build()
        runBlocking {
            db.sessionCustomDao().insert(SessionCustom("Wind down", listOf(step("Calm", 200f, 10f), step("Deep", 174f, 3f)), ""))
            db.sessionCustomDao().insert(SessionCustom("Focus", listOf(step("Beta", 250f, 14f)), ""))
        }
        db.close()
        val (activity, service) = mainWithBoundService()
        activity.binding.mainBnv.selectedItemId = R.id.customFragment
        idle()
        val library = activity.shown() as CustomFragment
        // Index 2 selects the sessions tab, the third.
        library.selectTab(2)
        idle()
        return Triple(activity, service, library.childFragmentManager.fragments.filterIsInstance<CustomSessionFragment>().first())
    }

    /** The card titled [title] tapped; the service's session player then. */
    private fun CustomSessionFragment.tap(service: MusicService, title: String): SessionTransitionController {
        val list = binding.recyclerView
        // Measured and laid out at exactly 1080 by 1920 so the rows exist as children before they
        // are searched by title.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.withText(title) != null }.performClick()
        idle()
        // The tap must leave a session player on the service, or the !! fails the test.
        return service.sessionPlayer!!
    }

    /**
     * True only on step zero with a running primary fader at exactly the given carrier and beat.
     * The float comparison is exact.
     */
    private fun SessionTransitionController.plays(carrier: Float, beat: Float) =
        beatIndex == 0 && primaryFader!!.running && primaryFader!!.carrierHz == carrier && primaryFader!!.beatHz == beat

    @Test
    fun aSavedSessionsCardPlaysItsFirstStep() {
        val (_, service, sessions) = sessionsTab()
        val player = sessions.tap(service, "Wind down")
        assertTrue(player.plays(200f, 10f))
        player.stop()
    }

    @Test
    fun theBarPausesAndResumesTheSessionAndThePlayersStopEndsIt() {
        val (activity, service, sessions) = sessionsTab()
        val player = sessions.tap(service, "Wind down")
        activity.binding.discountView.performClick() // the bar's pause
        idle()
        assertTrue(player.paused)
        // Pausing sets the paused flag and stops the primary fader.
        assertFalse(player.primaryFader!!.running)
        activity.binding.discountView.performClick() // its play
        idle()
        assertTrue(player.plays(200f, 10f))
        // 65 s of virtual time passes the first step's 60 s, so the second step must start after
        // the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65))
        idle()
        assertEquals(1, player.beatIndex) // the steps go on after the resume
        assertTrue(player.primaryFader!!.running && player.primaryFader!!.carrierHz == 174f)

        activity.openPlayer().binding!!.actionButtonThree.performClick() // the player sheet's stop
        idle()
        // Stop hides the play controls, leaves neither fader running and clears the service's
        // session player.
        assertEquals(View.GONE, activity.binding.playControls.visibility)
        assertFalse(player.primaryFader?.running == true || player.secondaryFader?.running == true)
        assertNull(service.sessionPlayer)
    }

    @Test
    fun aSecondSessionAfterTheFirstEndedPlaysItsOwnFirstStep() {
        val (activity, service, sessions) = sessionsTab()
        val first = sessions.tap(service, "Wind down")
        // 125 s covers both 60 s steps with 5 s to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125))
        repeat(5) { idle() } // the session's end and the player's own finish three seconds later
        assertTrue(first.finished)
        assertEquals(SessionState.IS_FINISHED, activity.mainViewModel.sessionStateLive.value)
        assertEquals(PlayIconState.RESTART_ICON, activity.mainViewModel.playPauseIconLive.value)
        // After the first session finishes, the other card's tap returns a player on Focus's
        // single step.
        val second = sessions.tap(service, "Focus")
        assertTrue(second.plays(250f, 14f))
        second.stop()
    }

    /** Both steps' two minutes, the session's end and the player's own finish three seconds later. */
    private fun toTheEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125))
        repeat(5) { idle() }
    }

    @Test
    fun theBarPlaysAnEndedSessionAgainFromItsFirstStep() {
        val (activity, service, sessions) = sessionsTab()
        val player = sessions.tap(service, "Wind down")
        toTheEnd()
        // Once the session has ended, the bar's button shows ic_play, read back from the
        // drawable's resource id.
        assertEquals(R.drawable.ic_play, shadowOf(activity.binding.discountView.drawable).createdFromResId)
        activity.binding.discountView.performClick() // the bar's play
        idle()
        assertTrue(player.plays(200f, 10f))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65))
        idle()
        // The replay runs the steps again: 65 s later the second step, at a 174 Hz carrier, is
        // playing.
        assertTrue(player.beatIndex == 1 && player.primaryFader!!.running && player.primaryFader!!.carrierHz == 174f)
        activity.openPlayer().binding!!.actionButtonThree.performClick() // the player sheet's stop
        idle()
        assertFalse(player.primaryFader?.running == true)
    }

    @Test
    fun anEndedSessionsCardPlaysItAgainFromItsFirstStep() {
        val (activity, service, sessions) = sessionsTab()
        sessions.tap(service, "Wind down")
        toTheEnd()
        // Tapping the same card after its end returns a player back on step zero, and the play
        // controls are visible again.
        val again = sessions.tap(service, "Wind down")
        assertTrue(again.plays(200f, 10f))
        assertEquals(View.VISIBLE, activity.binding.playControls.visibility)
        again.stop()
    }
}
