/*
 * Checks three quote rules with real view-model and repository objects. DiffCallback must split a
 * like change into a small payload and treat other changes as new content. QuoteUpdater's emission
 * of null or a quote must set or clear the view model's error. The repository must keep one quote
 * of the day per day and not repeat it until all have been shown. Each test builds its repository
 * over its own preference DataStore file. The rotation test simulates the passing of days by
 * moving the stored date back.
 */
package quotes

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import app.core.NetworkMonitor
import app.monitor.ContentSyncTelemetry
import app.nordeza.QuoteUpdater
import app.nordeza.QuotesViewModel
import app.quote.ui.LikePayload
import app.repository.FirestoreInsightsRepository
import app.sound.model.Quote
import app.ui.DiffCallback
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Rules of the quotes: row updates after a like, the quote-of-the-day message, the daily rotation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuoteRulesTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * The file name must differ per test, because DataStore allows only one active instance per
     * file in a process. A separate file also keeps each test's date and used-ids keys apart.
     */
    private fun repository(name: String): FirestoreInsightsRepository {
        val store = PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
            File(context.filesDir, "$name.preferences_pb")
        }
        return FirestoreInsightsRepository(context, store, ContentSyncTelemetry(context))
    }

    /**
     * Every quote built here has the id "q1", so any two of them count as the same item for the
     * diff.
     */
    private fun quote(liked: Boolean, count: Int, text: String = "Breathe.") =
        Quote("q1", text, "Anon", count, liked, false, null)

    @Test
    fun aLikeChangeRebindsOnlyTheLikeWhileOtherChangesRebindTheRow() {
        val diff = DiffCallback(3)
        // Items are matched by id alone: like state, count and text all differ here, yet they are
        // the same item.
        assertTrue(diff.areItemsTheSame(quote(false, 4), quote(true, 5, "Other")))
        // A like flip with a new count yields LikePayload(count, liked), here (5, true) taken from
        // the new quote.
        assertEquals(LikePayload(5, true), diff.getChangePayload(quote(false, 4), quote(true, 5)))
        // Contents still differ, so the payload marks a partial rebind rather than skipping the
        // change.
        assertFalse(diff.areContentsTheSame(quote(false, 4), quote(true, 5)))
        // Same like state and count: no partial payload, and a text change counts as new content.
        assertNull(diff.getChangePayload(quote(false, 4), quote(false, 4, "Other")))
        assertFalse(diff.areContentsTheSame(quote(false, 4), quote(false, 4, "Other")))
    }

    @Test
    fun aMissingQuoteOfTheDayShowsItsMessageAndAQuoteClearsIt() = runBlocking {
        val viewModel = QuotesViewModel(repository("rules_state"), NetworkMonitor(context))
        // A null quote of the day sets the error message and must also end loading.
        QuoteUpdater(viewModel, 0).emit(null)
        assertEquals("No quote of day available", viewModel.state.value.error)
        assertFalse(viewModel.state.value.isLoading)
        // A later quote clears the error and becomes the state's quote.
        QuoteUpdater(viewModel, 0).emit(quote(false, 1))
        assertNull(viewModel.state.value.error)
        assertEquals("q1", viewModel.state.value.quote!!.quoteId)
    }

    @Test
    fun theQuoteOfTheDayStaysForTheDayAndANewDayBringsOneNotShownYet() = runBlocking {
        val repository = repository("rules_rotation")
        // Two refreshes on the same stored day must leave the same quote of the day.
        repository.refreshQuotes()
        val first = repository.quoteOfDayFlow.value!!
        repository.refreshQuotes()
        assertEquals(first, repository.quoteOfDayFlow.value)

        val shown = mutableSetOf(first)
        repeat(9) {
            // The stored day is moved back one day: the next refresh is a new day.
            repository.dataStore.edit { it[FirestoreInsightsRepository.quoteOfDayDate] = it[FirestoreInsightsRepository.quoteOfDayDate]!! - 86_400_000L }
            repository.refreshQuotes()
            val next = repository.quoteOfDayFlow.value!!
            // add returns false for a value already in the set, so a repeat fails with its value
            // in the message.
            assertTrue("$next was already shown", shown.add(next))
        }
        // All ten have had their day; the next new day starts over with another quote.
        assertEquals(10, shown.size)
        val last = repository.quoteOfDayFlow.value
        repository.dataStore.edit { it[FirestoreInsightsRepository.quoteOfDayDate] = it[FirestoreInsightsRepository.quoteOfDayDate]!! - 86_400_000L }
        repository.refreshQuotes()
        assertNotEquals(last, repository.quoteOfDayFlow.value)
        // After the restart the stored used set holds only the new day's value.
        assertEquals(setOf(repository.quoteOfDayFlow.value), repository.dataStore.data.first()[FirestoreInsightsRepository.usedQodIds])
    }
}
