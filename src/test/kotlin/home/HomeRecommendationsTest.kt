/*
 * Checks the recommended-beat picks in two ways: once through loadRecommendations on a fresh
 * repository, and then directly through BeatSelector.buildRecommendations, fed the repository's
 * server list and a seeded Random. Each test builds its own repository over a new in-memory Room
 * database, so no sessions carry over between tests. The played entry is the recent activity the
 * picks must leave out. Looping over fixed seeds repeats the same random draws on every run while
 * still covering several different choices.
 */
package home

import android.app.Application
import androidx.room.Room
import app.home.model.OnboardingPrefs
import app.monitor.ContentSyncTelemetry
import app.popularity.CooldownManager
import app.recentactivity.RecentActivityEntry
import app.repository.BeatSelector
import app.repository.RecommendationRepository
import app.repository.loadRecommendations
import app.session2.SessionCustomQuery
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.random.Random

/** Home's recommended beats: four distinct beats, at most two locked for a free listener, none just played. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeRecommendationsTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    private fun repository(): RecommendationRepository {
        // The in-memory database lives only as long as this repository, so every call starts with
        // no stored sessions.
        val sessions = Room.inMemoryDatabaseBuilder(context, SessionCustomDatabase::class.java).build()
        return RecommendationRepository(
            context, OnboardingPrefs(context), CooldownManager(context),
            SessionCustomQuery(sessions.sessionCustomDao()), ContentSyncTelemetry(context)
        )
    }

    /**
     * Only the id "beat_sleep_1" is checked below; the other positional values just fill the
     * constructor.
     */
    private val played = RecentActivityEntry(
        1L, "beat_sleep_1", "Deep Delta", "", "Sleep", false, 3, false, false, null, null, 0L, 2.5f, 200f,
    )

    @Test
    fun freeListenerGetsAtMostTwoLockedAndNotTheBeatJustPlayed() = runBlocking {
        val repository = repository()
        val first = loadRecommendations(repository, emptyList(), false)
        // A set of size 4 proves there are four picks and that no id repeats.
        assertEquals(4, first.map { it.id }.toSet().size)
        val all = repository.refreshFromServer()
        for (seed in 0 until 20) {
            // The pool lambda returns the whole server list, the second lambda returns null, and
            // Random(seed) fixes the draw for each of the 20 seeds.
            val picked = BeatSelector.buildRecommendations(
                listOf(played), false, { all }, { null }, Random(seed),
            )
            assertEquals(4, picked.map { it.id }.toSet().size)
            // Even with a full pool, a free listener may get no more than two locked beats.
            assertTrue(picked.count { it.isLocked } <= 2)
            assertFalse(picked.any { it.id == "beat_sleep_1" })
        }
    }

    @Test
    fun theBeatJustPlayedStaysOutWhenLockedPicksOverTheCapAreReplaced() = runBlocking {
        // Only two free beats, the one just played among them, so the first picks hold at least three locked ones.
        val pool = repository().refreshFromServer().filter { it.isLocked || it.id == "beat_sleep_1" || it.id == "beat_focus_1" }
        for (seed in 0 until 5) {
            val picked = BeatSelector.buildRecommendations(listOf(played), false, { pool }, { null }, Random(seed))
            assertFalse(picked.any { it.id == "beat_sleep_1" })
        }
    }
}
