/*
 * Drives AudioPreviewManager directly with an Unconfined coroutine scope, so playback work starts
 * on the calling thread and state can be asserted right after each call. preview() builds a
 * binaural manager with a 200 Hz carrier, a 10 Hz beat, a 44.1 kHz sample rate and 1024-sample
 * buffers. Tests set initialized themselves before play.
 */
package creation

import android.app.Application
import app.audio2.WaveformType
import app.nordeza.ui.AudioPreviewManager
import app.nordeza.ui.BeatMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The custom beat's live preview: the tone follows the typed frequencies and the chosen kind. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PreviewTest {
    private fun preview() = AudioPreviewManager().apply {
        previewType = BeatMode.BINAURAL
        lowFrequency = 200f
        highFrequency = 10f
        sampleRate = 44100
        bufferSize = 1024
        filterType = WaveformType.SINE
        // Unconfined runs launched work at once in the caller, so no looper idling is needed.
        playbackContext = CoroutineScope(Dispatchers.Unconfined)
    }

    @Test
    fun thePreviewPlaysTheTypedBeatAndSwitchesKindWhilePlaying() {
        val preview = preview()
        // play() before initialized is set throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { preview.play() }
        preview.initialized = true
        preview.play()
        assertTrue(preview.isPlaying)

        // A new beat is split around the carrier: 210 Hz with an 8 Hz beat plays 214 and 206.
        preview.setFrequencyRange(210f, 8f)
        // The 0.001 tolerance absorbs float error in the half-beat split: 210 + 4 = 214 and 210 −
        // 4 = 206.
        assertEquals(214f, preview.tonePlayer!!.leftHz, 0.001f)
        assertEquals(206f, preview.tonePlayer!!.rightHz, 0.001f)

        // Switching kind while playing drops the tone player and starts a noise player with the
        // same 8 Hz beat, and playback continues.
        preview.setPreviewType(BeatMode.ISOCHRONIC)
        assertNull(preview.tonePlayer)
        assertTrue(preview.isPlaying)
        assertEquals(8f, preview.noisePlayer!!.beatHz, 0.001f)

        preview.stop()
        assertFalse(preview.isPlaying)
    }

    @Test
    fun aVolumeSetWhileSilentWaitsForTheNextPlay() {
        val preview = preview()
        preview.initialized = true
        preview.setVolume(0)
        // Volume 0 gives a gain of exactly 0, while 100 gives a positive gain.
        assertEquals(0f, preview.gain, 0.001f)
        preview.setVolume(100)
        val loud = preview.gain
        assertTrue(loud > 0f)
        // Setting the volume never starts playback: the gain waits for the next play().
        assertFalse(preview.isPlaying)
        preview.play()
        assertTrue(preview.isPlaying)
        preview.stop()
    }
}
