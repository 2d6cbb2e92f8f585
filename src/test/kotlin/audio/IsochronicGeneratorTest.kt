/*
 * Holds the capture helpers that the audio tests share, and checks IsochronicGenerator by its
 * envelope. CapturingTrack overrides AudioTrack.write to split interleaved stereo floats into left
 * and right lists. pulsesIn counts envelope pulses, and oneSecond cuts out a settled second. At a
 * 10 Hz beat the tests expect 10 pulses a second, identical channels and a peak within 0.5..1.
 * After beatHz is set to 4 and update() is called, they expect 4 pulses.
 */
package audio

import android.app.Application
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import app.audio2.IsochronicGenerator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.math.abs

/** Collects what a generator writes and stops it once [frames] stereo frames have come. */
class CapturingTrack(private val frames: Int, private val onFull: () -> Unit) : AudioTrack(
    AudioAttributes.Builder().build(),
    AudioFormat.Builder().setSampleRate(RATE).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
        .setEncoding(AudioFormat.ENCODING_PCM_FLOAT).build(),
    3840, MODE_STREAM, 0,
) {
    /**
     * Frame i of the output is left[i] paired with right[i].
     */
    val left = ArrayList<Float>()
    val right = ArrayList<Float>()

    override fun write(audioData: FloatArray, offsetInFloats: Int, sizeInFloats: Int, writeMode: Int): Int {
        // Steps two floats at a time: the even offset goes to left and the next float to right.
        for (i in offsetInFloats until offsetInFloats + sizeInFloats step 2) {
            left.add(audioData[i]); right.add(audioData[i + 1])
        }
        // Once the target is reached, onFull runs again on every later write. Clearing running
        // more than once is harmless.
        if (left.size >= frames) onFull()
        // Returning sizeInFloats reports the whole buffer as accepted.
        return sizeInFloats
    }

    companion object { const val RATE = 48000 }
}

/** Rising crossings of half the peak by the signal's envelope (its peak over 5 ms windows, a 200 Hz cycle). */
fun pulsesIn(samples: List<Float>, rate: Int): Int {
    // At 48000 Hz the window is 240 samples, which is 5 ms.
    val window = rate / 200
    val env = samples.chunked(window).map { w -> w.maxOf { abs(it) } }
    // The threshold is half the largest window peak. Each rising crossing of it counts as one
    // pulse, so a 10 Hz beat gives 10 in one second.
    val half = env.max() / 2
    return env.zipWithNext().count { (a, b) -> a < half && b >= half }
}

/** One second once the level has settled, starting between two pulse edges. */
fun oneSecond(samples: List<Float>): List<Float> {
    // from = 48000 + 1200 = 49200, skipping the first second plus 25 ms. The slice ends at 97200,
    // so the capture must hold at least that many frames; three seconds holds 144000.
    val from = CapturingTrack.RATE + CapturingTrack.RATE / 40
    return samples.subList(from, from + CapturingTrack.RATE)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IsochronicGeneratorTest {
    @Test
    fun pulsesAtTheBeatFrequencyTheSameInBothEars() {
        val gen = IsochronicGenerator(200f, 10f, CapturingTrack.RATE, 0)
        val track = CapturingTrack(CapturingTrack.RATE * 3) { gen.running = false }
        gen.running = true
        gen.runGenerationLoop(track)
        val second = oneSecond(track.left)
        assertEquals(10, pulsesIn(second, CapturingTrack.RATE))
        // The whole lists are compared, so every sample must match in both ears.
        assertEquals(track.left, track.right)
        assertTrue(second.maxOf { abs(it) } in 0.5f..1f)
    }

    @Test
    fun aNewBeatFrequencyTakesEffectOnUpdate() {
        val gen = IsochronicGenerator(200f, 10f, CapturingTrack.RATE, 0)
        // Only beatHz is written here, and update() runs before generating so that the new value
        // is the one played.
        gen.beatHz = 4f
        gen.update()
        val track = CapturingTrack(CapturingTrack.RATE * 3) { gen.running = false }
        gen.running = true
        gen.runGenerationLoop(track)
        assertEquals(4, pulsesIn(oneSecond(track.left), CapturingTrack.RATE))
    }
}
