package player

import android.content.Intent
import android.media.AudioManager
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.core.content.IntentCompat
import app.audio3.PlaybackState2
import app.viewmodel.PlayIconState
import com.project.rbxproject.R
import com.project.rbxproject.audio.MusicService
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 6, 11 and 19: the notification's play/pause (holding the sleep timer), media buttons and unplugged headphones reach the beat. */
@RunWith(RobolectricTestRunner::class)
class NotificationControlsTest {
    @Test
    fun theNotificationsButtonGoesThroughTheMediaButtonReceiverAndPausesAndResumesTheBeat() {
        val (activity, service) = playAlphaCalmFromStart()
        val generator = service.nordezaManager!!.binauralEngine!!
        activity.startFadeOutTimer(600_000L, 2_000L)
        idle()
        val button = shadowOf(service).lastForegroundNotification.actions[0]

        // The button is a media-button broadcast; the manifest's receiver hands it on to MusicService.
        button.actionIntent.send()
        idle()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val press = generateSequence { app.nextStartedService }.first { it.action == Intent.ACTION_MEDIA_BUTTON }
        assertEquals(MusicService::class.java.name, press.component!!.className)
        val key = IntentCompat.getParcelableExtra(press, Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)!!
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, key.keyCode)
        service.onStartCommand(press, 0, 2)

        // The system's part: the session resolves play/pause while playing to a pause (Robolectric's session
        // does not dispatch keys), then to a play.
        service.mediaSessionCallback.onPause()
        idle()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.mediaSession!!.controller.playbackState.state)
        assertFalse(generator.running)
        assertEquals(PlayIconState.PLAY_ICON, activity.mainViewModel.playPauseIconLive.value)
        assertEquals(PlaybackState2.PAUSED, service.timerState) // the sleep timer holds

        service.mediaSessionCallback.onPlay()
        idle()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.mediaSession!!.controller.playbackState.state)
        assertTrue(generator.running)
        assertEquals(PlayIconState.PAUSE_ICON, activity.mainViewModel.playPauseIconLive.value)
        assertEquals(PlaybackState2.RUNNING, service.timerState)
        generator.stop2()
    }

    @Test
    fun unpluggedHeadphonesPauseTheBeatAndOnlyWhilePlaying() {
        val (activity, service) = playAlphaCalmFromStart()
        val generator = service.nordezaManager!!.binauralEngine!!
        val context = RuntimeEnvironment.getApplication()
        context.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        idle()
        assertFalse(generator.running)
        assertEquals(PlaybackStateCompat.STATE_PAUSED, service.mediaSession!!.controller.playbackState.state)
        assertFalse(service.noisyAudioReceiver.isRegistered)

        // Resumed from the bar, it is paused again by the next unplugging.
        activity.binding.discountView.performClick()
        idle()
        assertTrue(generator.running)
        context.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        idle()
        assertFalse(generator.running)
    }

    /** Unpaid, a locked beat tapped in the search opens the paywall; the beat that plays goes on, and the bar, the player and the notification still show it. */
    @Test
    fun aLockedBeatTappedInTheSearchOpensThePaywallAndWhatPlaysStaysShown() {
        val (activity, service) = playAlphaCalmFromStart()
        val generator = service.nordezaManager!!.binauralEngine!!
        val search = activity.shown() as SearchBeatLibraryFragment
        search.binding!!.editTextView.setText("night")
        idle()
        val list = search.binding!!.recyclerView
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.withText("Night Drift") != null }.performClick()
        idle()
        assertEquals(R.id.planPickerFragment, activity.navController!!.currentDestination!!.id)
        assertEquals("Alpha Calm", activity.mainViewModel.getCurrentPlayPageObject()!!.title)
        assertEquals("Alpha Calm", activity.binding.titleView.text.toString())
        assertEquals("Alpha Calm", shadowOf(shadowOf(service).lastForegroundNotification).contentTitle)
        assertSame(generator, service.nordezaManager!!.binauralEngine)
        assertEquals(210f, generator.carrierHz)
        assertTrue(generator.running)
        generator.stop2()
    }
}
