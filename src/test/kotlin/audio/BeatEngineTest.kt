/*
 * Drives BeatEngine with a Binaural generator assigned directly to it, at 48 kHz with a 200 Hz
 * carrier and a 10 Hz beat. It checks that play and pause switch the generator's running flag. It
 * also checks that a generator error schedules a restart only while the engine is playing.
 */
package audio

import android.app.Application
import android.os.Looper
import app.analytics.ToneType
import app.audio2.Binaural
import app.audio3.AmbientLoader
import app.audio3.BeatEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BeatEngineTest {
    /**
     * The beat type and generator are assigned right after construction, before any test calls
     * play.
     */
    private val engine = BeatEngine(48000, 0).apply {
        beatType = ToneType.BINAURAL_BEAT
        binauralEngine = Binaural(200f, 10f, 48000)
    }

    @After
    fun release() = engine.release()

    @Test
    fun startPlaysTheBinauralGeneratorAndPauseStopsIt() {
        engine.play()
        assertTrue(engine.binauralEngine!!.running)
        engine.pause()
        assertFalse(engine.binauralEngine!!.running)
    }

    @Test
    fun aFailedGeneratorIsRestartedOnlyWhilePlaying() {
        engine.play()
        val generator = engine.binauralEngine!!
        // The generator is stopped by hand before its error is reported, so the restart below has
        // to set it running again.
        generator.stop2()
        engine.handleGeneratorError(generator)
        assertEquals(AmbientLoader.RESTART_SCHEDULED, engine.recoveryState)
        // Advancing the main looper by one second runs the scheduled restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(generator.running)

        engine.pause()
        // After pause, the same error leaves the state IDLE and schedules nothing.
        engine.handleGeneratorError(generator)
        assertEquals(AmbientLoader.IDLE, engine.recoveryState)
    }
}
