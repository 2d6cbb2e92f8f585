/*
 * Runs FirestoreAmbientRepo against server queries on the ambientSounds collection and checks what
 * reaches ambientSoundsFlow: the ordered load, an empty answer leaving the list alone, the warm-up
 * path, the popularity bump, the forced-refresh cooldown and downloads into filesDir. Each test
 * builds its own repository through repository(), so no repository object is shared between tests.
 * The sounds arrive either from a snapshot that the test fetches and hands to
 * AmbientSoundsRefresh, or from the repository's own calls.
 */
package data

import android.app.Application
import app.analytics.AnalyticsTracker
import app.home.model.OnboardingPrefs
import app.monitor.ContentSyncTelemetry
import app.popularity.CooldownManager
import app.repository.AmbientDownloadContinuation
import app.repository.AmbientForceRefresh
import app.repository.AmbientSoundsRefresh
import app.repository.FirestoreAmbientRepo
import app.repository.IncrementAmbientPopularity
import app.repository.SubscriptionRepository
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Ambient sounds load from the content server's stand-in into the repository the screens read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AmbientContentTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * The same OnboardingPrefs instance is handed to both the analytics tracker and the
     * subscription repository, and the same context backs every collaborator.
     */
    private fun repository(): FirestoreAmbientRepo {
        val prefs = OnboardingPrefs(context)
        val analytics = AnalyticsTracker(context, prefs)
        return FirestoreAmbientRepo(
            context, CooldownManager(context), SubscriptionRepository(prefs, analytics), analytics,
            ContentSyncTelemetry(context),
        )
    }

    /**
     * Asks the server rather than the local cache, ordered by the order field, and blocks until
     * the task completes; a failed fetch throws out of await and fails the test.
     */
    private fun sounds() = runBlocking {
        FirebaseFirestore.getInstance().collection("ambientSounds").orderBy("order").get(Source.SERVER).await()
    }

    @Test
    fun ambientSoundsLoadInOrderWithTheirTitles() = runBlocking {
        val repository = repository()
        AmbientSoundsRefresh(repository, sounds()).run()
        val items = repository.ambientSoundsFlow.value
        assertEquals(12, items.size)
        assertEquals("sound_rain", items.first().soundId)
        assertEquals("Rain", items.first().getmTextTitle())
        // The list must already equal itself sorted by originalPosition, so any reshuffle after
        // the query would fail here.
        assertEquals(items.sortedBy { it.originalPosition }.map { it.soundId }, items.map { it.soundId })
        assertTrue(items.any { it.isLocked })
    }

    @Test
    fun anEmptyAnswerKeepsTheSoundsAlreadyLoaded() = runBlocking {
        val repository = repository()
        AmbientSoundsRefresh(repository, sounds()).run()
        // Filtering on id equal to none is expected to match no document, which gives an empty but
        // successful snapshot to feed the second refresh.
        val empty = FirebaseFirestore.getInstance().collection("ambientSounds").whereEqualTo("id", "none")
            .get(Source.SERVER).await()
        AmbientSoundsRefresh(repository, empty).run()
        assertEquals(12, repository.ambientSoundsFlow.value.size)
    }

    @Test
    fun theApplicationsWarmUpFillsTheSounds() = runBlocking {
        val repository = repository()
        repository.warmUp()
        // warmUp does not return the sounds, so the test waits on the flow for its first non-empty
        // list and fails if none arrives within 10 seconds.
        val items = withTimeout(10_000) { repository.ambientSoundsFlow.first { it.isNotEmpty() } }
        assertEquals(12, items.size)
    }

    @Test
    fun aPopularityBumpForAnUnknownSoundIsRefused() = runBlocking {
        // The use case is invoked as a function and returns a Result: an unknown id is expected to
        // fail with exactly this message, while a known id succeeds.
        val result = IncrementAmbientPopularity("sound_unknown", repository())()
        assertEquals("Sound sound_unknown does not exist", result.exceptionOrNull()?.message)
        assertTrue(IncrementAmbientPopularity("sound_rain", repository())().isSuccess)
    }

    @Test
    fun aForcedRefreshWithinThirtySecondsOfTheLastSyncSkipsTheQuery() = runBlocking {
        val repository = repository()
        // The first forced refresh loads the 12 sounds. The flow is then cleared by hand, and a
        // second forced refresh straight after still returns true but must leave the list empty,
        // which shows that no query ran within the cooldown.
        assertTrue(AmbientForceRefresh(repository)())
        assertEquals(12, repository.ambientSoundsFlow.value.size)
        repository.ambientSoundsFlow.value = emptyList()
        assertTrue(AmbientForceRefresh(repository)())
        assertTrue(repository.ambientSoundsFlow.value.isEmpty())
    }

    @Test
    fun aSoundDownloadsToTheAppFilesAndAnUnknownOneIsRefused() = runBlocking {
        val repository = repository()
        val done = mutableListOf<Pair<String, Boolean>>()
        val counter = AtomicInteger()
        // The callback records each finished name with its success flag; the same counter is
        // reused for the second download, so both calls report into one list.
        val rain = AmbientDownloadContinuation(repository, "sound_rain", counter, { name, _, _, ok -> done += name to ok }, 2, LinkedHashMap())()
        assertEquals(File(context.filesDir, "sound_rain"), rain.downloadResult.getOrNull())
        assertTrue(File(context.filesDir, "sound_rain").length() > 0)

        val unknown = AmbientDownloadContinuation(repository, "sound_unknown", counter, { name, _, _, ok -> done += name to ok }, 2, LinkedHashMap())()
        assertTrue(unknown.downloadResult.isFailure)
        // A failed download must leave no file under the sound's name, and the callback must still
        // run once with false, after the true of the first download.
        assertFalse(File(context.filesDir, "sound_unknown").exists())
        assertEquals(listOf("sound_rain" to true, "sound_unknown" to false), done)
    }
}
