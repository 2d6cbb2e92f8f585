/*
 * Starts MusicService under MyApplication with the extras name, whatIsPlaying and pauseOrPlay. It
 * then checks the foreground notification's channel, title and text, both notification channels,
 * the media session's playback state, and the binaural generator the service made. Each test calls
 * createBinaural before startCommand, so the generator exists when the play action is handled. The
 * second test sends a pause through mediaSessionCallback and expects PAUSED. Every test ends by
 * destroying the controller.
 */
package audio

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import app.audio3.BeatChangeReason
import com.project.rbxproject.audio.MusicService
import com.project.rbxproject.premium.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config

/** MusicService started as MainActivity starts it: foreground notification, channels, the beat, media-session pause. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class)
class MusicServiceStartTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * The extras reach the notification: name becomes its title and whatIsPlaying its text, as the
     * assertions check. pauseOrPlay carries ACTION_PLAY.
     */
    private fun playIntent() = Intent(context, MusicService::class.java)
        .putExtra("name", "Deep Focus")
        .putExtra("whatIsPlaying", "Beta 14 Hz")
        .putExtra("pauseOrPlay", MusicService.ACTION_PLAY)

    // BaseMusicService injects the fields from the application's component in onCreate.
    private fun service(): ServiceController<MusicService> =
        Robolectric.buildService(MusicService::class.java, playIntent()).create()

    @Test
    fun playingABeatStartsTheServiceInTheForegroundWithItsNotification() {
        val controller = service()
        val s = controller.get()
        s.createBinaural(200f, 10f, BeatChangeReason.AT_SET_VOLUME)
        // startCommand(0, 1) passes flags 0 and start id 1.
        controller.startCommand(0, 1)
        // The main looper is idled so anything the start posted has run before the notification is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        val notification = shadowOf(s).lastForegroundNotification
        assertNotNull(notification)
        // The channel id must match this string exactly.
        assertEquals("MEDIA_PLAYBACK_CHANNEL_ID", notification.channelId)
        assertEquals("Deep Focus", shadowOf(notification).contentTitle)
        assertEquals("Beta 14 Hz", shadowOf(notification).contentText)
        // Channels are read from the system NotificationManager, so both must be registered by the
        // time the start command has been handled.
        val channels = context.getSystemService(NotificationManager::class.java)!!.notificationChannels.map { it.id }
        assertTrue(channels.containsAll(listOf("MEDIA_PLAYBACK_CHANNEL_ID", "MEDIA_PLAYBACK_SILENT_CHANNEL_ID")))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, s.mediaSession!!.controller.playbackState.state)

        // After createBinaural, both nordezaManager and its binauralEngine are expected to be
        // non-null.
        val generator = s.nordezaManager!!.binauralEngine!!
        assertEquals(200f, generator.carrierHz)
        assertEquals(10f, generator.beatHz)
        // The generator the service made produces the beat at the service's output rate: left and
        // right differ by 10 Hz.
        generator.stop2()
        // The rate comes from the service rather than CapturingTrack.RATE, so the capture matches
        // the generator's own output rate.
        val rate = s.outputSampleRate
        val track = CapturingTrack(rate * 3) { generator.running = false }
        generator.running = true
        generator.runGenerationLoop(track)
        // The second of three captured seconds is measured, from rate to 2 × rate; at 48000 Hz
        // that is samples 48000 to 96000.
        val left = risingZeroCrossings(track.left.subList(rate, 2 * rate))
        val right = risingZeroCrossings(track.right.subList(rate, 2 * rate))
        assertEquals(10.0, (left - right).toDouble(), 1.0)
        // destroy ends the service's lifecycle before the test returns.
        controller.destroy()
    }

    @Test
    fun aMediaSessionPausePausesThePlayingSession() {
        val controller = service()
        val s = controller.get()
        s.createBinaural(200f, 10f, BeatChangeReason.AT_SET_VOLUME)
        controller.startCommand(0, 1)
        // PLAYING is checked first, so the later PAUSED is a change that onPause caused.
        assertEquals(PlaybackStateCompat.STATE_PLAYING, s.mediaSession!!.controller.playbackState.state)
        // The notification's pause reaches the session's callback as a media-session pause.
        s.mediaSessionCallback.onPause()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, s.mediaSession!!.controller.playbackState.state)
        controller.destroy()
    }
}
