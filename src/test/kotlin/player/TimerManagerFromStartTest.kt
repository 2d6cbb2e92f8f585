/*
 * Covers the timer manager sheet that the player's footerDivider opens while a sleep timer runs.
 * Two extension helpers on MainActivity call the same footerDivider and split its two outcomes.
 * startTimer expects no timer running and drives the timer sheet. openManager expects a running
 * timer and returns the manager. Calling either one in the wrong state makes its cast fail, so
 * each test keeps them in order: start, then manage. The tests cover skipping and setting a new
 * timer, the countdown text, the Pause/Resume button, and the manager closing when its own timer
 * ends.
 */
package player

import android.os.Looper
import android.widget.TextView
import app.audio3.PlaybackState2
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.BottomSheetDialogFragments.CurrentlyPlayingTimerManagerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The timer manager the player's Timer opens while a sleep timer runs: its time left, its Pause and its Skip. */
@RunWith(RobolectricTestRunner::class)
class TimerManagerFromStartTest {
    /**
     * Valid only while no timer runs; otherwise the lookup by "timerBottomSheet" finds nothing and
     * the cast fails.
     */
    private fun MainActivity.startTimer(player: PlayPageBottomSheetDialogFragment, minutes: String) {
        player.binding!!.footerDivider.performClick()
        idle()
        val sheet = supportFragmentManager.findFragmentByTag("timerBottomSheet") as MainTimerBottomSheetDialogFragment
        sheet.binding!!.minutesEdit.setText(minutes)
        sheet.binding!!.startButton.performClick()
        idle()
    }

    /**
     * Valid only while a timer runs, since that is when the tap opens the manager.
     */
    private fun MainActivity.openManager(player: PlayPageBottomSheetDialogFragment): CurrentlyPlayingTimerManagerBottomSheetDialogFragment {
        player.binding!!.footerDivider.performClick()
        idle()
        return supportFragmentManager.findFragmentByTag("currentlyPlayingTimerManager") as CurrentlyPlayingTimerManagerBottomSheetDialogFragment
    }

    @Test
    fun afterSkipTheTimerButtonSetsANewTimer() {
        val (activity, service) = playAlphaCalmFromStart()
        val player = activity.openPlayer()
        activity.startTimer(player, "5")
        // The tap on btnClassicMode ends the timer, so the next tap on the footer opens the timer
        // sheet again.
        activity.openManager(player).binding!!.btnClassicMode.performClick()
        idle()
        assertEquals(PlaybackState2.STOPPED, service.timerState)
        activity.startTimer(player, "1")
        assertEquals(PlaybackState2.RUNNING, service.timerState)
        assertEquals(60_000L, service.timerDurationMs)
        service.cancelTimer()
        service.nordezaManager!!.binauralEngine!!.stop2()
    }

    @Test
    fun theTimerManagerShowsTheTimeLeftCountingDown() {
        val (activity, service) = playAlphaCalmFromStart()
        val player = activity.openPlayer()
        activity.startTimer(player, "2")
        val text = activity.openManager(player).binding!!.scrollCarousel as TextView
        val first = text.text.toString()
        // A two-minute timer, read after the idle steps in the helpers, is already below two
        // minutes. The text is passed as the message so a mismatch shows what was displayed.
        assertTrue(first, first.matches(Regex("00:01:\\d\\d")))
        idle()
        idle()
        // Comparing the strings works because the fixed-width, zero-padded HH:MM:SS text sorts in
        // the same order as the times.
        assertTrue(text.text.toString() < first)
        service.cancelTimer()
        service.nordezaManager!!.binauralEngine!!.stop2()
    }

    @Test
    fun theFirstButtonPausesWhatPlaysAndResumesItAndSaysWhichItDoesNext() {
        val (activity, service) = playAlphaCalmFromStart()
        val player = activity.openPlayer()
        activity.startTimer(player, "2")
        // The label names the action the next tap takes: "Pause" while playing, "Resume" while
        // paused.
        val button = activity.openManager(player).binding!!.appLogoButton2 as MaterialButton
        assertEquals("Pause", button.text.toString())
        button.performClick()
        idle()
        assertFalse(service.nordezaManager!!.binauralEngine!!.running)
        assertEquals("Resume", button.text.toString())
        button.performClick()
        idle()
        assertTrue(service.nordezaManager!!.binauralEngine!!.running)
        assertEquals("Pause", button.text.toString())
        service.cancelTimer()
        service.nordezaManager!!.binauralEngine!!.stop2()
    }

    @Test
    fun theManagerClosesWhenItsTimerEndsAndOneOpenedForTheNextTimerStaysOpen() {
        val (activity, service) = playAlphaCalmFromStart()
        val player = activity.openPlayer()
        activity.startTimer(player, "1")
        val manager = activity.openManager(player)
        // Steps the looper one second at a time, for at most 90 seconds, and stops stepping once
        // the one-minute timer is STOPPED.
        repeat(90) { if (service.timerState != PlaybackState2.STOPPED) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        idle()
        // The timer's end removes the manager that was opened for it.
        assertFalse(manager.isAdded)
        activity.startTimer(player, "1")
        val next = activity.openManager(player)
        idle()
        // A manager opened for a new timer must stay open after the earlier timer has ended.
        assertTrue(next.isAdded)
        service.cancelTimer()
    }
}
