/*
 * Checks how a pause on the bar and the timer's end act on the sleep timer. The pause freezes the
 * timer's remaining time, and the next play lets it count on to STOPPED. At that point the end
 * sound saved under FADE_OUT_TIMER_SOUND_NAME is playing in the service's media player, while the
 * beat fades and stops. Both polling loops share one wall-clock deadline.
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
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Job 11 from the start: the bar's pause holds the sleep timer, its play lets it run on, and at its end the chosen end sound plays. */
@RunWith(RobolectricTestRunner::class)
class TimerEndSoundTest {
    @Test
    fun aPauseHoldsTheTimerAndItsEndPlaysTheEndSound() {
        // Gives every media source a 400 ms duration and no preparation delay, so the end sound
        // can be prepared and played under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(400, 0) }
        val (activity, service) = playAlphaCalmFromStart()
        val generator = service.nordezaManager!!.binauralEngine!!
        // Stored before the timer starts.
        activity.sharedPreferencesManager.putString("FADE_OUT_TIMER_SOUND_NAME", "Bell 1")
        // A 10 s timer with a 2 s fade; three looper seconds later it is partway through its
        // count.
        activity.startFadeOutTimer(10_000L, 2_000L)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(3))

        activity.binding.discountView.performClick()
        idle()
        assertEquals(PlaybackState2.PAUSED, service.timerState)
        // The remaining time read while paused must not change over five more looper seconds.
        val held = service.timerRemainingMs
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(held, service.timerRemainingMs)

        activity.binding.discountView.performClick()
        val deadline = System.nanoTime() + 30_000_000_000L
        // This loop waits only for the timer state, so the media player is checked at the moment
        // the timer ends, before the beat has finished fading.
        while (service.timerState != PlaybackState2.STOPPED && System.nanoTime() < deadline) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertEquals(PlaybackState2.STOPPED, service.timerState)
        assertTrue(service.mediaPlayer!!.mediaPlayer!!.isPlaying)
        // Beside it, what played fades out and stops.
        while (generator.running && System.nanoTime() < deadline) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertFalse(generator.running)
    }
}
