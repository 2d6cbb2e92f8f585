/*
 * Runs the service's sleep timer against a real beat and checks what it shows and stops. A main
 * activity bound to MusicService starts a binaural generator, startFadeOutTimer sets the timer,
 * and the test steps the paused main looper to read the countdown text. The fade and the stop run
 * off the main looper, so the test polls with short real sleeps up to a wall-clock deadline
 * instead of taking one looper step. Two smaller tests check that a fade longer than the timer is
 * halved and that formatTime rounds up.
 */
package player

import android.os.Looper
import app.audio3.BeatChangeReason
import app.audio3.PlaybackState2
import audio.mainWithBoundService
import com.project.rbxproject.audio.MusicService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 11: the sleep timer set from the main screen counts down, fades out and stops the beat. */
@RunWith(RobolectricTestRunner::class)
class SleepTimerTest {
    @Test
    fun theTimerSetFromMainStopsTheBeatAtItsEnd() {
        val (activity, service) = mainWithBoundService()
        // The beat is built and started by hand rather than picked from a list, so the generator
        // exists and runs before any timer is set.
        service.createBinaural(200f, 10f, BeatChangeReason.AT_SET_VOLUME)
        service.startNordeza()
        val generator = service.nordezaManager!!.binauralEngine!!
        assertTrue(generator.running)

        // A 10 s timer with a 4 s fade: right after the call the state is RUNNING and the text
        // shows all ten seconds.
        activity.startFadeOutTimer(10_000L, 4_000L)
        assertEquals(PlaybackState2.RUNNING, service.timerState)
        assertEquals("00:00:10", activity.playerViewModel.timerText.value)

        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals("00:00:07", activity.playerViewModel.timerText.value)
        assertTrue(generator.running)

        // The fade and the stop run beside the main looper: advance until the timer has ended.
        val deadline = System.nanoTime() + 30_000_000_000L
        // Stops when the state is STOPPED and the generator has stopped, or after 30 s of wall
        // time; on a timeout the asserts below report which condition was not met.
        while ((service.timerState != PlaybackState2.STOPPED || generator.running) && System.nanoTime() < deadline) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertEquals(PlaybackState2.STOPPED, service.timerState)
        assertFalse(generator.running)
        assertEquals("00:00:00", activity.playerViewModel.timerText.value)
    }

    @Test
    fun aFadeLongerThanTheTimerIsHalvedToItsMidpoint() {
        val (activity, service) = mainWithBoundService()
        // Asking for a 90 s fade on a 60 s timer gives a fade of 60_000 / 2 = 30_000 ms.
        activity.startFadeOutTimer(60_000L, 90_000L)
        assertEquals(30_000L, service.fadeOutMs)
        // cancelTimer sets STOPPED at once, with no looper step.
        service.cancelTimer()
        assertEquals(PlaybackState2.STOPPED, service.timerState)
    }

    @Test
    fun theShownTimeRoundsUpToWholeSeconds() {
        // 1001 ms is just over one second and shows as two, so any started second counts;
        // 3_600_000 ms is one hour.
        assertEquals("00:00:02", MusicService.formatTime(1001L))
        assertEquals("01:00:00", MusicService.formatTime(3_600_000L))
        assertEquals("00:00:00", MusicService.formatTime(0L))
    }
}
