package media

import android.content.Context
import android.media.AudioManager
import app.home.model.MediaVolumeReading

/** Reads the music stream's volume. */
class MediaVolumeSource(private val context: Context) {
    /** Null when the audio service is unavailable. */
    fun read(): MediaVolumeReading? {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return null
        return MediaVolumeReading(
            audio.getStreamVolume(AudioManager.STREAM_MUSIC),
            audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
            audio.isStreamMute(AudioManager.STREAM_MUSIC),
        )
    }
}
