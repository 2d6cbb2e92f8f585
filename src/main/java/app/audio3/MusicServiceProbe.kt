/*
 * Bundles three MusicService actions behind one function object, chosen by selector. 0 pauses
 * playback after headphones are unplugged and returns Unit. 1 returns the output sample rate. Any
 * other value returns the output frames per buffer.
 */
package app.audio3

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import com.project.rbxproject.audio.MusicService

internal class MusicServiceProbe(
    private val service: MusicService,
    private val selector: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (selector) {
            0 -> {
                // Headphones have been unplugged, pause playback.
                service.logEvent("paused_headphones_unplugged", null)
                // The current elapsedRealtime is stored in mediaButtonTiming before the pause
                // request.
                service.mediaButtonTiming.lastDownAtMs = SystemClock.elapsedRealtime()
                service.requestPause("headphones_unplugged")
                Unit
            }
            1 -> {
                val audioManager =
                    service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // The value is 44100 when the property is missing or not an integer.
                val sampleRate =
                    audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)?.toIntOrNull()
                        ?: 44100
                sampleRate
            }
            else -> {
                val audioManager =
                    service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // The value is 256 when the property is missing or not an integer.
                val framesPerBuffer =
                    audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)
                        ?.toIntOrNull() ?: 256
                framesPerBuffer
            }
        }
    }
}
