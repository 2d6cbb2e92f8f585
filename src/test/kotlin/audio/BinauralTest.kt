/*
 * Runs Binaural's generation loop into a CapturingTrack and counts rising zero crossings in one
 * settled second of each channel to measure the frequencies played. With carrier 200 and beat 10,
 * the left channel reads about 205 Hz and the right about 195 Hz, a 10 Hz gap. After
 * updateFrequencies(304, 296) the gap is 8. WaveformsTest samples every WaveformType over one
 * cycle.
 */
package audio

import android.app.Application
import app.audio2.Binaural
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.abs

/** Upward zero crossings: the frequency in Hz of a one-second tone. */
fun risingZeroCrossings(samples: List<Float>): Int = samples.zipWithNext().count { (a, b) -> a < 0f && b >= 0f }

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BinauralTest {
    private fun generate(gen: Binaural, seconds: Int): CapturingTrack {
        // Once three seconds of frames are in, the track's callback clears running, and that is
        // what lets runGenerationLoop return here.
        val track = CapturingTrack(CapturingTrack.RATE * seconds) { gen.running = false }
        // running is set before the loop starts, because the loop runs on this thread until the
        // track clears the flag.
        gen.running = true
        gen.runGenerationLoop(track)
        return track
    }

    @Test
    fun leftAndRightDifferByTheBeatAroundTheCarrier() {
        val track = generate(Binaural(200f, 10f, CapturingTrack.RATE), 3)
        val left = risingZeroCrossings(oneSecond(track.left))
        val right = risingZeroCrossings(oneSecond(track.right))
        assertEquals(205.0, left.toDouble(), 1.0)
        assertEquals(195.0, right.toDouble(), 1.0)
        assertEquals(10.0, (left - right).toDouble(), 1.0)
        // The peak of the settled second must lie in 0.5..1, so the output is neither above full
        // scale nor too quiet.
        assertTrue(oneSecond(track.left).maxOf { abs(it) } in 0.5f..1f)
    }

    @Test
    fun updatedFrequenciesAreThePlayedOnes() {
        val gen = Binaural(200f, 10f, CapturingTrack.RATE)
        gen.updateFrequencies(304f, 296f)
        val track = generate(gen, 3)
        assertEquals(8.0, (risingZeroCrossings(oneSecond(track.left)) - risingZeroCrossings(oneSecond(track.right))).toDouble(), 1.0)
    }
}

class WaveformsTest {
    @Test
    fun everyShapeStaysWithinOneAndRepeatsEachCycle() {
        for (shape in app.audio2.WaveformType.values()) {
            // 720 steps of π/360 cover 0 to just under 2π, which is one full cycle.
            val cycle = (0 until 720).map { app.audio2.waveformSample(it * Math.PI / 360, shape) }
            assertTrue("$shape", cycle.all { it in -1.0..1.0 })
            // A peak above 0.5 rules out a shape that is flat or silent.
            assertTrue("$shape", cycle.maxOf { it } > 0.5)
            // Phases 0.3 and 0.3 + 2π must give the same sample to within 1e-9.
            assertEquals(app.audio2.waveformSample(0.3, shape), app.audio2.waveformSample(0.3 + 2 * Math.PI, shape), 1e-9)
        }
    }
}
