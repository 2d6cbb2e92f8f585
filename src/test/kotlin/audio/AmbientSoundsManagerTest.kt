/*
 * Builds an AmbientSoundsManager over a FirestoreAmbientRepo and a TrackVolumes object that the
 * test keeps a handle on. Sounds are played by player position. The test then checks the player's
 * gain, the list of playing sounds, the level stored per position and the transport state kept in
 * TrackVolumes. playSound takes a position, a name, a 0..1 gain, an integer level, a mode and a
 * reason, and returns whether the sound started. Because @After calls releasePlayers even when a
 * test has already released, a second release must not fail.
 */
package audio

import android.app.Application
import android.os.Looper
import app.analytics.AnalyticsTracker
import app.audio3.AmbientSoundsManager
import app.audio3.BeatChangeReason
import app.audio3.EpisodeErrorReporter
import app.audio3.TrackVolumes
import app.audio3.TransportState
import app.home.model.OnboardingPrefs
import app.home.model.PlaybackMode
import app.monitor.AmbientStartTelemetry
import app.monitor.ContentSyncTelemetry
import app.popularity.CooldownManager
import app.repository.FirestoreAmbientRepo
import app.repository.SubscriptionRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Ambient sounds play on the manager's players at their volume; a sound with no file does not start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AmbientSoundsManagerTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val prefs = OnboardingPrefs(context)
    private val analytics = AnalyticsTracker(context, prefs)
    /**
     * The test holds the same TrackVolumes the manager writes to, so the manager's effects are
     * read back through it.
     */
    private val volumes = TrackVolumes()
    private val manager = AmbientSoundsManager(
        context,
        FirestoreAmbientRepo(context, CooldownManager(context), SubscriptionRepository(prefs, analytics), analytics, ContentSyncTelemetry(context)),
        volumes,
        EpisodeErrorReporter(analytics),
        AmbientStartTelemetry(analytics),
    )

    @After
    fun release() {
        manager.releasePlayers()
    }

    @Test
    fun aBundledSoundPlaysAtItsVolume() {
        // Position 2 gets "Rain" with gain 0.4 and level 40. The two are passed separately and
        // each is checked in its own place below.
        assertTrue(manager.playSound(2, "Rain", 0.4f, 40, PlaybackMode.SINGLE, BeatChangeReason.AT_SET_VOLUME))
        // The main looper is idled before the player is read, so anything the start posted there
        // has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0.4f, manager.players[2]!!.exoPlayer.volume, 0.0001f)
        assertEquals(listOf("Rain"), manager.getPlayingSounds())
        assertEquals(40, volumes.getVolumeOf(2))
        assertEquals(TransportState.PLAYING, volumes.playerState.value)

        // Releasing must both empty the playing list and set the transport back to STOPPED.
        manager.releasePlayers()
        assertTrue(manager.getPlayingSounds().isEmpty())
        assertEquals(TransportState.STOPPED, volumes.playerState.value)
    }

    @Test
    fun aSoundThatIsNeitherBundledNorDownloadedDoesNotStart() {
        assertFalse(manager.playSound(0, "sound_not_downloaded", 0.5f, 50, PlaybackMode.SINGLE, BeatChangeReason.AT_SET_VOLUME))
        // A null name is refused the same way as a name that has no file.
        assertFalse(manager.playSound(1, null, 0.5f, 50, PlaybackMode.SINGLE, BeatChangeReason.AT_SET_VOLUME))
        assertTrue(manager.getPlayingSounds().isEmpty())
        // An unknown position reports the middle level.
        assertEquals(50, volumes.getVolumeOf(0))
    }
}
