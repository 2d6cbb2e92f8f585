/*
 * Loads quotes through FirestoreInsightsRepository, with a file-backed DataStore for each test,
 * and checks the ordering, the quote of the day and the like flow. Each fetchQuoteBody call on a
 * loaded quote flips its like: the count held in quotesFlow moves by one and the id joins the
 * synced set in the DataStore. A second call reverses the count and the like. For a quote the
 * server does not have, the id stays only in the local liked set.
 */
package data

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.monitor.ContentSyncTelemetry
import app.repository.FirestoreInsightsRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Quotes load from the content server's stand-in; a like goes through the toggleQuoteLike function. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuotesContentTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Each test passes its own name, so no two DataStore instances ever share a file. The
     * SupervisorJob keeps one failed child from cancelling the whole scope.
     */
    private fun repository(name: String): FirestoreInsightsRepository {
        val store = PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
            File(context.filesDir, "$name.preferences_pb")
        }
        return FirestoreInsightsRepository(context, store, ContentSyncTelemetry(context))
    }

    @Test
    fun quotesLoadMostLikedFirstWithOneQuoteOfTheDay() = runBlocking {
        val repository = repository("quotes_load")
        repository.refreshQuotes()
        val quotes = repository.quotesFlow.value
        assertEquals(10, quotes.size)
        // Most liked first: the list must already equal itself sorted by descending
        // globalLikeCount.
        assertEquals(quotes.sortedByDescending { it.globalLikeCount }.map { it.quoteId }, quotes.map { it.quoteId })
        assertTrue(quotes.all { it.quoteText.isNotBlank() && it.author.isNotBlank() })
        // Exactly one quote carries isQuoteOfDay, and its id equals the one held in
        // quoteOfDayFlow.
        assertEquals(listOf(repository.quoteOfDayFlow.value), quotes.filter { it.isQuoteOfDay }.map { it.quoteId })
    }

    @Test
    fun likeAndUnlikeReachTheServerCount() = runBlocking {
        val repository = repository("quotes_like")
        repository.refreshQuotes()
        val before = repository.quotesFlow.value.first { it.quoteId == "quote_3" }.globalLikeCount
        repository.fetchQuoteBody("quote_3")
        val liked = repository.quotesFlow.value.first { it.quoteId == "quote_3" }
        assertTrue(liked.isLikedByUser)
        assertEquals(before + 1, liked.globalLikeCount)
        assertEquals(listOf("quote_3"), repository.getFavoriteQuotes().first().map { it.quoteId })
        // After a like that reached the server, the synced set holds only quote_3.
        assertEquals(setOf("quote_3"), repository.dataStore.data.first()[FirestoreInsightsRepository.syncedLikeQuoteIds])

        repository.fetchQuoteBody("quote_3")
        val unliked = repository.quotesFlow.value.first { it.quoteId == "quote_3" }
        assertFalse(unliked.isLikedByUser)
        assertEquals(before, unliked.globalLikeCount)
    }

    @Test
    fun likeOfAQuoteTheServerDoesNotHaveStaysLocalAndUnsynced() = runBlocking {
        val repository = repository("quotes_missing")
        // refreshQuotes is not called first, so quote_gone is liked without ever being loaded.
        repository.fetchQuoteBody("quote_gone")
        val prefs = repository.dataStore.data.first()
        assertEquals(setOf("quote_gone"), prefs[FirestoreInsightsRepository.likedQuoteIds])
        assertEquals(null, prefs[FirestoreInsightsRepository.syncedLikeQuoteIds])
    }
}
