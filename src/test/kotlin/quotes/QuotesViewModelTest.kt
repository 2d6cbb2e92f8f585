/*
 * Runs QuotesViewModel over a real FirestoreInsightsRepository and reads each quote's
 * globalLikeCount from LocalContentStore. Loading and liking finish asynchronously, so every check
 * goes through waitFor. waitFor pumps the main looper and sleeps until a condition holds or five
 * seconds pass. The like test follows one like into likedQuotes, the stored count and the quote
 * list. It then reports a stale not-liked state and still expects an unlike.
 */
package quotes

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.core.NetworkMonitor
import app.monitor.ContentSyncTelemetry
import app.nordeza.QuotesViewModel
import app.repository.FirestoreInsightsRepository
import com.google.firebase.firestore.LocalContentStore
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Quotes (job 13): the shared view model loads the quotes and the quote of the day; each tap turns the like over. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuotesViewModelTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    private fun viewModel(name: String): QuotesViewModel {
        // A per-test file name keeps each view model's preferences apart, since DataStore allows
        // one active instance per file.
        val store = PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
            File(context.filesDir, "$name.preferences_pb")
        }
        val repository = FirestoreInsightsRepository(context, store, ContentSyncTelemetry(context))
        return QuotesViewModel(repository, NetworkMonitor(context))
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            // Idling runs posted main-thread work, and the short sleep lets IO-dispatched
            // coroutines progress between checks.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The final assert turns a timeout into a test failure rather than a silent pass.
        assertTrue(condition())
    }

    /**
     * The count is cast to Number, so it reads whatever boxed numeric type the document holds.
     */
    private fun serverCount(id: String) =
        (LocalContentStore.get().document("quotes", id)!!["globalLikeCount"] as Number).toInt()

    @Test
    fun loadsQuotesAndTheQuoteOfTheDay() {
        val viewModel = viewModel("vm_load")
        // The quote list and the quote of the day arrive separately, so the wait covers both.
        waitFor { viewModel.quotesFlow.value.isNotEmpty() && viewModel.state.value.quote != null }
        val quoteOfDay = viewModel.state.value.quote
        assertNotNull(quoteOfDay)
        assertTrue(quoteOfDay!!.isQuoteOfDay)
        assertFalse(viewModel.state.value.isLoading)
        assertEquals(null, viewModel.state.value.error)
    }

    @Test
    fun likeShowsUnderLikedQuotesAndUnlikeRemovesItWithTheServerCount() {
        val viewModel = viewModel("vm_like")
        waitFor { viewModel.quotesFlow.value.isNotEmpty() }
        // The count is read after loading, so both waits below measure from this value.
        val before = serverCount("quote_5")

        // wasLiked = false asks for a like, so the count must rise by exactly one.
        viewModel.toggleLike("quote_5", wasLiked = false)
        waitFor { viewModel.likedQuotes.value.map { it.quoteId } == listOf("quote_5") }
        waitFor { serverCount("quote_5") == before + 1 }
        // The view model's own list must carry the new count too, not only the store.
        assertEquals(before + 1, viewModel.quotesFlow.value.first { it.quoteId == "quote_5" }.globalLikeCount)

        // A tap turns the like over whatever state its row reported (here a stale "not liked"): it unlikes.
        viewModel.updateLikeState("quote_5", isLiked = false)
        waitFor { viewModel.likedQuotes.value.isEmpty() }
        waitFor { serverCount("quote_5") == before }
    }
}
