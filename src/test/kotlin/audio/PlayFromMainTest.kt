/*
 * Runs MainActivity against a MusicService bound through Robolectric, and plays through the
 * app/playback functions. mainWithBoundService marks onboarding as done, creates the service and
 * routes bindService to its binder. It then sets up the activity and checks that each side holds
 * the other. The first test makes a beat with setVolume, runs musicPauseCoroutine and starts
 * playback. It then hands the recorded start intent to the service by hand and checks the
 * notification, session and generator. The second test switches to an isochronic generator with
 * setAmbientVolume and counts its pulses.
 */
package audio

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import app.audio3.BeatChangeReason
import app.home.model.OnboardingPrefs
import app.playback.musicPauseCoroutine
import app.playback.setAmbientVolume
import app.playback.setVolume
import com.project.rbxproject.MainActivity
import com.project.rbxproject.audio.MusicService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 6 from the main screen: MainActivity binds MusicService and plays a beat through it. */
@RunWith(RobolectricTestRunner::class)
class PlayFromMainTest {
    @Test
    fun aBeatPlaysFromMainActivityThroughTheBoundService() {
        val (activity, service) = mainWithBoundService()
        // The notification's title and text are later expected to equal these two view texts.
        activity.binding.titleView.text = "Deep Focus"
        activity.binding.subtitleView.text = "Beta 14 Hz"

        // The app/playback tasks: the beat is made on the service, then started.
        runBlocking {
            setVolume(activity, 200f, 10f, BeatChangeReason.AT_SET_VOLUME)
            activity.musicPauseCoroutine()
        }
        // Robolectric records a started service's intent without calling onStartCommand, so the
        // intent is delivered by hand below.
        activity.startPlaybackWithTitle(MusicService.ACTION_PLAY)
        // The binding is recorded as a start too: the play start is the one with the extras.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedService pops recorded intents in order and returns null when none are left,
        // which ends the sequence. first() throws if no intent carries pauseOrPlay.
        val start = generateSequence { app.nextStartedService }.first { it.hasExtra("pauseOrPlay") }
        assertEquals(MusicService::class.java.name, start.component!!.className)
        // The play intent is delivered with flags 0 and start id 1.
        service.onStartCommand(start, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Deep Focus", shadowOf(notification).contentTitle)
        assertEquals("Beta 14 Hz", shadowOf(notification).contentText)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.mediaSession!!.controller.playbackState.state)
        val generator = service.nordezaManager!!.binauralEngine!!
        assertEquals(200f, generator.carrierHz)
        assertEquals(10f, generator.beatHz)
        assertTrue(generator.running)
        // The generator is still running after the checks, so it is stopped before the test
        // returns.
        generator.stop2()
    }

    @Test
    fun anIsochronicToneReplacesTheBeatAndPulsesAtTheBeatFrequency() {
        val (activity, service) = mainWithBoundService()
        runBlocking {
            setVolume(activity, 200f, 10f, BeatChangeReason.AT_SET_VOLUME)
            // The isochronic task: the service drops the binaural generator for an isochronic one.
            setAmbientVolume(activity, 300f, 10f, BeatChangeReason.AT_SET_VOLUME)
        }
        val engine = service.nordezaManager!!
        // After the switch to isochronic, the binaural generator must be null.
        assertNull(engine.binauralEngine)
        val generator = engine.isochronicEngine!!
        assertEquals(300f, generator.carrierHz)
        assertTrue(generator.running)
        // The running generator is stopped, then run again by hand into a capture track.
        generator.stop3()

        val rate = service.outputSampleRate
        val track = CapturingTrack(rate * 3) { generator.running = false }
        generator.running = true
        generator.runGenerationLoop(track)
        // from is one second plus 1/40 of a second; at 48000 Hz that is 49200, the same start that
        // oneSecond uses.
        val from = rate + rate / 40
        // The pulse count is allowed to differ from 10 by one.
        assertEquals(10.0, pulsesIn(track.left.subList(from, from + rate), rate).toDouble(), 1.0)
    }
}

/** MainActivity after onboarding, bound (as it binds from onStart) to a MusicService made here. */
fun mainWithBoundService(): Pair<MainActivity, MusicService> {
    val app = RuntimeEnvironment.getApplication()
    // commit() writes synchronously, so both values are stored before MainActivity is set up:
    // KEY_COMPLETED_ONBOARDING is true and LAST_WHATS_NEW_VERSION is 1.
    OnboardingPrefs(app).prefs.edit().putBoolean(OnboardingPrefs.KEY_COMPLETED_ONBOARDING, true).putInt("LAST_WHATS_NEW_VERSION", 1).commit()
    // The service is created here rather than by the binding, so the test keeps a reference to the
    // same instance the activity binds to.
    val service = Robolectric.buildService(MusicService::class.java).create().get()
    // Robolectric answers every bindService for this component with this service's binder.
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, MusicService::class.java), service.onBind(Intent(app, MusicService::class.java))
    )
    // setup() runs create, start and resume. The idle afterwards delivers the posted service
    // connection before the checks.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    // Both directions are checked: the activity holds the service, and the service holds the
    // activity as uiHost.
    assertSame(service, activity.musicService)
    assertSame(activity, service.uiHost)
    return activity to service
}
