/*
 * Checks how a pause on the bar interacts with the sleep timer's fade. During the fade, the
 * ambient sounds' timer and the beat's fadeJob both stop, while sessionFadeActive stays true to
 * mark the fade as held. The next play clears that flag and starts the ambient fade again. A pause
 * taken before the fade began sets no flag, so play starts no fade.
 */
package player

import android.os.Looper
import app.audio3.PlaybackState2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 11: pausing during the sleep timer's fade holds the fade with the timer; play fades again over what is left. */
@RunWith(RobolectricTestRunner::class)
class TimerFadePauseTest {
    /**
     * Polls the condition for up to 20 s of wall time, 100 ms of looper time and 5 ms of sleep per
     * pass. It returns quietly on a timeout and leaves the failure to the asserts that follow.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.nanoTime() + 20_000_000_000L
        while (!condition() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun aPauseDuringTheFadeHoldsItAndPlayFadesAgain() {
        val (activity, service) = playAlphaCalmFromStart()
        val engine = service.nordezaManager!!
        // A 15 s fade on a 20 s timer starts soon, so the wait below sees the fade pending and the
        // ambient timer running.
        activity.startFadeOutTimer(20_000L, 15_000L)
        waitFor { service.fadeOutPending && service.ambientSoundsManager.timerRunning }
        assertTrue(service.ambientSoundsManager.timerRunning) // the fade runs
        assertTrue(engine.fadeJob?.isActive == true) // the beat fades with the ambient sounds, not after them

        activity.binding.discountView.performClick() // the bar's pause
        // After the pause, the fade is marked held even though nothing is fading.
        waitFor { service.sessionFadeActive && !service.ambientSoundsManager.timerRunning }
        assertEquals(PlaybackState2.PAUSED, service.timerState)
        assertTrue(service.sessionFadeActive)
        assertFalse(service.ambientSoundsManager.timerRunning)
        // Passes whether fadeJob is null or no longer active.
        assertTrue(engine.fadeJob?.isActive != true)

        activity.binding.discountView.performClick() // the bar's play
        waitFor { service.ambientSoundsManager.timerRunning }
        assertEquals(PlaybackState2.RUNNING, service.timerState)
        // Play clears the held mark and the ambient fade runs again over the time that is left.
        assertFalse(service.sessionFadeActive)
        assertTrue(service.ambientSoundsManager.timerRunning)
        service.cancelTimer()
        engine.binauralEngine?.stop2()
    }

    @Test
    fun aPauseBeforeTheFadeLeavesNothingToFadeAgain() {
        val (activity, service) = playAlphaCalmFromStart()
        // A 600 s timer with a 2 s fade is paused long before its fade, so no held fade is
        // recorded.
        activity.startFadeOutTimer(600_000L, 2_000L)
        activity.binding.discountView.performClick()
        waitFor { service.timerState == PlaybackState2.PAUSED }
        assertFalse(service.sessionFadeActive)
        activity.binding.discountView.performClick()
        waitFor { service.timerState == PlaybackState2.RUNNING }
        assertFalse(service.ambientSoundsManager.timerRunning)
        service.cancelTimer()
        service.nordezaManager?.binauralEngine?.stop2()
    }
}
