/*
 * Loads beats into RecommendationRepository from the server and checks the list it holds and its
 * lookups by id. Each test builds its own repository over a fresh in-memory session database, so
 * no test relies on beats loaded by another.
 */
package data

import android.app.Application
import androidx.room.Room
import app.home.model.OnboardingPrefs
import app.monitor.ContentSyncTelemetry
import app.popularity.CooldownManager
import app.repository.RecommendationRepository
import app.session2.SessionCustomQuery
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Beats load from the content server's stand-in into the repository the screens read. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecommendationsContentTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    private fun repository(): RecommendationRepository {
        val sessions = Room.inMemoryDatabaseBuilder(context, SessionCustomDatabase::class.java).build()
        return RecommendationRepository(
            context, OnboardingPrefs(context), CooldownManager(context),
            SessionCustomQuery(sessions.sessionCustomDao()), ContentSyncTelemetry(context)
        )
    }

    @Test
    fun beatsLoadInOrderAndAreHeldForTheScreens() = runBlocking {
        val repository = repository()
        // refreshFromServer returns the loaded list, and that same list must then be the value
        // held by recommendationsState.
        val beats = repository.refreshFromServer()
        assertEquals(33, beats.size)
        assertEquals("beat_sleep_1", beats.first().id)
        assertEquals("Deep Delta", beats.first().title)
        assertEquals(beats, repository.recommendationsState.value)
        // observeBeatPositions(0.5f, 4f) is expected to emit exactly these four beats; comparing
        // sets ignores their order.
        val delta = repository.observeBeatPositions(0.5f, 4f).first()
        assertEquals(setOf("beat_sleep_1", "beat_sleep_2", "beat_healing_1", "beat_healing_2"), delta.map { it.id }.toSet())
    }

    @Test
    fun aBeatIsFoundByIdAndAMissingDocumentGivesNull() = runBlocking {
        val repository = repository()
        // No refresh runs first, so resolveBeatById must fetch the beat by itself. A missing
        // document yields null, and getBeatFromCache yields a successful Result that holds null
        // rather than a failure.
        assertEquals("Deep Delta", repository.resolveBeatById("beat_sleep_1")!!.title)
        assertNull(repository.resolveBeatById("beat_that_is_gone"))
        assertTrue(repository.getBeatFromCache("beat_that_is_gone").getOrThrow() == null)
    }
}
