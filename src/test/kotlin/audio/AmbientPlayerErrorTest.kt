/*
 * Feeds PlaybackExceptions to PlayerErrorHandler and reads back ExoPlayerManager's retry state and
 * EpisodeErrorReporter's outcome counters. The counters live on the companion object, so they
 * carry over between tests. Each test therefore takes a baseline before acting and asserts only
 * the difference. A decoder failure is retried twice, with startIndex going 1 then 2 and a fade
 * pending, and the third failure counts as given up. A network failure counts as given up at once.
 * A timeout followed by READY adds one to "recovered".
 */
package audio

import android.app.Application
import android.os.Looper
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.analytics.AnalyticsTracker
import app.audio3.EpisodeErrorReporter
import app.audio3.ExoPlayerManager
import app.audio3.PlayerErrorHandler
import app.home.model.OnboardingPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AmbientPlayerErrorTest {
    private val context = RuntimeEnvironment.getApplication()
    private val reporter = EpisodeErrorReporter(AnalyticsTracker(context, OnboardingPrefs(context)))
    private val manager = ExoPlayerManager(context, reporter) { 0L }
    private val handler = PlayerErrorHandler(manager)

    @After
    fun release() {
        manager.release()
    }

    /**
     * A key that has never been reported reads as 0, so a baseline can be taken before the first
     * report.
     */
    private fun count(outcome: String) = EpisodeErrorReporter.outcomeCounters[outcome]?.get() ?: 0

    /**
     * Each failure wraps an IOException with the given error code, and that code alone decides
     * which path the handler takes.
     */
    private fun fail(code: Int) = handler.onPlayerError(PlaybackException("failed", IOException("x"), code))

    @Test
    fun aDecoderFailureIsRetriedTwiceThenGivenUp() {
        val gaveUp = count("gave_up")
        fail(PlaybackException.ERROR_CODE_DECODER_INIT_FAILED)
        assertEquals(1, manager.startIndex)
        assertNotNull(manager.pendingFade)
        fail(PlaybackException.ERROR_CODE_DECODER_INIT_FAILED)
        assertEquals(2, manager.startIndex)
        assertEquals(gaveUp, count("gave_up"))
        // The third failure of the run is not retried: it is reported once as given up.
        fail(PlaybackException.ERROR_CODE_DECODER_INIT_FAILED)
        assertEquals(2, manager.startIndex)
        assertEquals(gaveUp + 1, count("gave_up"))
        // Once the run is given up, the manager's resourceId reads 0.
        assertEquals(0, manager.resourceId)
    }

    @Test
    fun aNetworkFailureIsNotRetriedAndARetriedRunReportsItsRecovery() {
        val gaveUp = count("gave_up")
        fail(PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED)
        assertEquals(0, manager.startIndex)
        assertNull(manager.pendingFade)
        assertEquals(gaveUp + 1, count("gave_up"))

        val recovered = count("recovered")
        fail(PlaybackException.ERROR_CODE_TIMEOUT)
        // The main looper is idled so that anything the timeout failure posted there has run
        // before the state changes arrive.
        shadowOf(Looper.getMainLooper()).idle()
        handler.onPlaybackStateChanged(Player.STATE_READY)
        // READY arrives twice but the counter rises by one, so a repeated READY after a recovery
        // is not counted again.
        handler.onPlaybackStateChanged(Player.STATE_READY)
        assertEquals(recovered + 1, count("recovered"))
    }
}
