/*
 * Loops one bundled sound resource through ExoPlayer as an onboarding step. The constructor
 * builds, configures and prepares the player but leaves playWhenReady unset and volume at zero, so
 * nothing is heard until reset turns on playWhenReady and setProgress raises the volume. The
 * released flag is set by close before teardown, and it decides whether player errors go to
 * onErrorDuringRelease or to onError.
 */
package app.onboarding2

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import app.home.model.BundledSound

class FilePlayer(
    context: Context,
    val layer: BundledSound,
    resourceId: Int,
    onError: (PlaybackException) -> Unit,
    onErrorDuringRelease: (PlaybackException) -> Unit
) : OnboardingStep {

    var released = false
    val player: ExoPlayer

    init {
        val factory = DefaultRenderersFactory(context)
        // With decoder fallback on, the renderer may try a lower-priority decoder when the first
        // one fails to initialise.
        factory.setEnableDecoderFallback(true)
        val builder = ExoPlayer.Builder(context, factory)
        // Binding to the main looper delivers player callbacks, including the error listener
        // below, on the main thread.
        val mainLooper = Looper.getMainLooper()
        // the builder may only be configured and built once: build() checks that itself
        builder.setLooper(mainLooper)
        player = builder.build()

        // The single item repeats until the player is paused or stopped.
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.volume = 0f

        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                if (released) {
                    onErrorDuringRelease.invoke(error)
                    return
                }
                onError.invoke(error)
            }
        })

        val uri = Uri.Builder()
            .scheme("android.resource")
            .authority(context.packageName)
            .path(resourceId.toString())
            .build()
        player.setMediaItem(MediaItem.fromUri(uri))
        player.prepare()
    }

    override fun close() {
        // Set before stop and release so that errors raised during teardown reach
        // onErrorDuringRelease.
        released = true
        player.stop()
        player.release()
    }

    override fun stop() {
        player.playWhenReady = false
    }

    override fun setProgress(progress: Float) {
        val volume = layer.volume.coerceIn(0.0f, 1.0f) * progress.coerceIn(0.0f, 1.0f)
        player.volume = volume
    }

    override fun isComplete(): Boolean {
        // isPlaying is true only while playback is actually advancing, so this returns false while
        // the player is buffering even when playWhenReady is set.
        return player.isPlaying
    }

    override fun reset() {
        // Same call as stop except that playWhenReady is true.
        player.playWhenReady = true
    }

    override fun getDescription(): String {
        return "file ${layer.soundId} at volume ${layer.volume}"
    }
}
