/*
 * Tests the main timer sheet that showTimerSheet opens, found by its "MainTimerBottomSheet" tag.
 * The first test taps the two dividers well past their ends to show that the fade-out choice is
 * kept between 0 and 15. It also checks that the choice is written both to shared preferences and
 * to the label. The second test enters one minute, presses start, and polls until the service's
 * timer and the running beat have both stopped. The private idle() mixes real sleeps with looper
 * steps, so work finished on other threads can post back before the asserts.
 */
package player

import android.os.Looper
import audio.mainWithBoundService
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import com.project.rbxproject.R
import app.audio3.BeatChangeReason
import app.audio3.PlaybackState2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The main timer sheet (opened as MainActivity opens it): the fade-out choice and its bounds. */
@RunWith(RobolectricTestRunner::class)
class TimerChoicesTest {
    /**
     * Ten rounds of a 50 ms real sleep followed by a looper advance of ms, so one call moves the
     * looper 5 s by default.
     */
    private fun idle(ms: Long = 500) = repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)) }

    @Test
    fun theFadeOutChoiceStaysWithinZeroToFifteenMinutesAndIsKept() {
        val (activity, _) = mainWithBoundService()
        activity.showTimerSheet()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("MainTimerBottomSheet") as MainTimerBottomSheetDialogFragment
        val timer = sheet.binding!!
        // Twenty taps on minutesDivider would go past the top, but the choice stops at 15. The -1
        // default in the read shows whether the value was saved at all.
        repeat(20) { timer.minutesDivider.performClick() }
        assertEquals(15, sheet.fadeOutDuration)
        assertEquals(15, sheet.sharedPreferencesManager.getInt("FADE_OUT_TIMER_DURATION", -1))
        assertEquals(sheet.getString(R.string.time_until_fade_out_begins, 15), timer.durationLabel.text.toString())
        // Twenty taps on hoursDivider bring the choice down to its floor of 0, and that value is
        // saved too.
        repeat(20) { timer.hoursDivider.performClick() }
        assertEquals(0, sheet.fadeOutDuration)
        assertEquals(0, sheet.sharedPreferencesManager.getInt("FADE_OUT_TIMER_DURATION", -1))
    }

    @Test
    fun theSheetsStartButtonStartsTheTimerThatStopsTheBeat() {
        val (activity, service) = mainWithBoundService()
        service.createBinaural(200f, 10f, BeatChangeReason.AT_SET_VOLUME)
        service.startNordeza()
        val generator = service.nordezaManager!!.binauralEngine!!
        activity.showTimerSheet()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("MainTimerBottomSheet") as MainTimerBottomSheetDialogFragment
        // One minute entered here becomes the 60_000 ms duration checked below.
        sheet.binding!!.minutesEdit.setText("1")
        sheet.binding!!.startButton.performClick()
        idle()
        // A null lookup proves that the start button also dismissed the sheet.
        assertNull(activity.supportFragmentManager.findFragmentByTag("MainTimerBottomSheet"))
        assertEquals(PlaybackState2.RUNNING, service.timerState)
        assertEquals(60_000L, service.timerDurationMs)
        assertTrue(generator.running)

        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.nanoTime() + 60_000_000_000L
        // Polls for up to 60 s of wall time in 200 ms looper steps.
        while ((service.timerState != PlaybackState2.STOPPED || generator.running) && System.nanoTime() < deadline) {
            looper.idleFor(Duration.ofMillis(200))
            Thread.sleep(5)
        }
        assertEquals(PlaybackState2.STOPPED, service.timerState)
        assertFalse(generator.running)
    }
}
