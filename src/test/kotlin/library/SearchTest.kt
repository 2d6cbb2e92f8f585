/*
 * Tests beat search over a repository filled by refreshFromServer. Queries typed into
 * SearchViewModel are read back as countState after the main looper runs, and its static
 * parseKeywords and matchReasons are checked against single beats. A category's beats are loaded
 * through SearchCategoryState, and PureToneSelector picks from them. Each test builds its own
 * repository over an in-memory Room database, so nothing carries from one test to the next. The
 * view model is built only after the refresh, and a collector is started on searchResults before
 * any query is typed.
 */
package library

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import app.analytics.AnalyticsTracker
import app.core.NetworkMonitor
import app.home.model.OnboardingPrefs
import app.monitor.ContentSyncTelemetry
import app.nordeza.MatchReason
import app.nordeza.PureToneSelector
import app.nordeza.SearchCategoryState
import app.nordeza.SearchViewModel
import app.popularity.CooldownManager
import app.repository.RecommendationRepository
import app.session2.SessionCustomQuery
import com.project.rbxproject.room.ROOMSession.SessionCustomDatabase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The beat search over the library the content stand-in serves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * JUnit makes a new test-class instance for each test, so these prefs are shared by the
     * repository and the tracker of one test only.
     */
    private val prefs = OnboardingPrefs(context)

    private fun library(): RecommendationRepository {
        // The in-memory database lives only as long as this object and never touches disk.
        val sessions = Room.inMemoryDatabaseBuilder(context, SessionCustomDatabase::class.java).build()
        return RecommendationRepository(
            context, prefs, CooldownManager(context),
            SessionCustomQuery(sessions.sessionCustomDao()), ContentSyncTelemetry(context)
        )
    }

    private fun searchOverTheLibrary(): SearchViewModel {
        val repository = library()
        // Blocks until the repository is filled, because later tests read
        // recommendationsState.value directly, and first { } would throw on an empty list.
        runBlocking { repository.refreshFromServer() }
        val vm = SearchViewModel(repository, AnalyticsTracker(context, prefs), NetworkMonitor(context))
        // An empty collector on viewModelScope subscribes to searchResults, so the search pipeline
        // has a subscriber when type changes the query.
        vm.viewModelScope.launch { vm.searchResults.collect { } }
        return vm
    }

    /**
     * Sets the query, then advances the Robolectric main clock by 400 ms so that work delayed by
     * less than that runs, and only then reads the count.
     */
    private fun SearchViewModel.type(text: String): Int {
        queryState.value = text
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        return countState.value
    }

    @Test
    fun aWordFindsItsBeatsAndNonsenseFindsNone() {
        val vm = searchOverTheLibrary()
        // "alpha" names the band 8..13 Hz: Alpha Calm (10 Hz) and Soft Alpha (8 Hz).
        assertEquals(2, vm.type("alpha"))
        // The eight solfeggio pure tones, by their titles.
        assertEquals(8, vm.type("sol"))
        // Nonsense leaves the no-results state: nothing matches.
        assertEquals(0, vm.type("qwzzx"))
        // A query of only spaces gives a count of 0, just as nonsense does.
        assertEquals(0, vm.type("   "))
    }

    @Test
    fun aBeatOutsideTheNamedBandMatchesNothing() {
        val vm = searchOverTheLibrary()
        val beta = SearchViewModel.parseKeywords("beta")
        val alphaCalm = vm.nordezaRepository.recommendationsState.value.first { it.title == "Alpha Calm" }
        // "beta" yields only OTHER for a 10 Hz beat, so OTHER is what is left when no other reason
        // applies.
        assertEquals(setOf(MatchReason.OTHER), SearchViewModel.matchReasons(alphaCalm, "beta", beta))
        // "alp" starts the title "Alpha Calm" and also hits the keyword bundle, so both reasons
        // come back together.
        val reasons = SearchViewModel.matchReasons(alphaCalm, "alp", SearchViewModel.parseKeywords("alp"))
        assertTrue(MatchReason.TITLE_PREFIX in reasons && MatchReason.KEYWORD_BUNDLE in reasons)
    }

    @Test
    fun aCategoryListsItsBeatsWithoutItsPureToneWhichIsPickedApart() {
        // This repository is never refreshed here; the category load has to fetch its beats
        // itself.
        val state = SearchCategoryState(library(), NetworkMonitor(context))
        state.loadCategory("285")
        // Runs the main-thread work that loadCategory posts; the value itself may arrive later,
        // hence the wait below.
        ShadowLooper.idleMainLooper()
        // getValue throws if loadCategory did not create an entry for "285".
        val tone = state.beatsByCategory.getValue("285")
        // waitUntil gives up silently after about 5 s, and then the !! below fails.
        waitUntil { tone.value != null }
        assertEquals(listOf("285 Hz Harmony"), tone.value!!.map { it.title })

        // For a numeric category the selector picks its pure tone; for "Lullabies" it selects
        // nothing and records the requested category instead.
        runBlocking { PureToneSelector(state, "285").invoke() }
        assertEquals("Solfeggio 285 Hz", state.selectedBeat.value!!.title)
        runBlocking { PureToneSelector(state, "Lullabies").invoke() }
        assertNull(state.selectedBeat.value)
        assertEquals("Lullabies", state.selectionsByCategory.getValue("Lullabies").value!!.requestedCategory)
    }

    @Test
    fun aNumberMatchesBeatsWithinHalfAHertzAndDigitsAlsoSearchTheDescription() {
        val vm = searchOverTheLibrary()
        val alphaCalm = vm.nordezaRepository.recommendationsState.value.first { it.title == "Alpha Calm" }
        fun reasons(q: String) = SearchViewModel.matchReasons(alphaCalm, q, SearchViewModel.parseKeywords(q))
        // The beat is 10 Hz: 10.5 is inside the inclusive half-hertz window, 10.6 is not.
        assertEquals(setOf(MatchReason.KEYWORD_BUNDLE), reasons("10.5"))
        // The window is |10.6 − 10| = 0.6, which is more than 0.5, so the query falls back to
        // OTHER.
        assertEquals(setOf(MatchReason.OTHER), reasons("10.6"))
        // 210 is no beat frequency of it, but its description names the 210 Hz carrier.
        assertEquals(setOf(MatchReason.DESCRIPTION_MATCH), reasons("210"))
        // A word that only appears in the description does not match.
        assertEquals(setOf(MatchReason.OTHER), reasons("carrier"))
    }

    /**
     * Polls up to 100 times, sleeping 50 ms of real time and then draining the main looper each
     * round, so work from other threads can land.
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(100) {
            if (done()) return
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }
}
