/*
 * Reads the music stream's volume index, maximum index and mute state through AudioManager. It
 * returns null when the service is unavailable or the read throws a RuntimeException.
 */
package app.audio3

import android.content.Context
import android.media.AudioManager
import app.home.model.MediaVolumeReading
import timber.log.Timber

/** Reads the current media stream volume. */
class MediaVolumeReader(context: Context) {
    /**
     * The application context is kept, not the context passed in.
     */
    val context = context.applicationContext
    /**
     * The safe cast gives null when the service is absent, and readVolume then returns null on
     * every call.
     */
    private val audioManager = this.context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager

    fun readVolume(): MediaVolumeReading? {
        val audioManager = audioManager ?: return null
        return try {
            MediaVolumeReading(
                volumeIndex = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                maxVolumeIndex = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                isStreamMuted = audioManager.isStreamMute(AudioManager.STREAM_MUSIC),
            )
        } catch (e: RuntimeException) {
            Timber.tag("MediaVolume")
            Timber.w(e, "media volume not read")
            null
        }
    }
}
