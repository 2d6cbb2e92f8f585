package app.nordeza

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.NetworkMonitor
import app.repository.FirestoreInsightsRepository
import app.sound.model.Quote
import app.state.ExportState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The quotes of the insights screens, shared by the activity: all quotes, the liked ones, the
 * quote of the day and the like toggle. The first commit holds only the coroutines that name its
 * members (ErrorUpdateCoroutine, CollectStateCoroutine, QuoteUpdater); the class is written from
 * them and from the fragments that read it.
 */
class QuotesViewModel(
    @JvmField val repository: FirestoreInsightsRepository,
    @JvmField val networkMonitor: NetworkMonitor,
) : ViewModel() {

    /** The quote of the day, its loading flag and its error message. */
    @JvmField
    val state = MutableStateFlow(ExportState(isLoading = true))

    /** Every quote, most liked first. */
    val quotesFlow: StateFlow<List<Quote>> get() = repository.quotesFlow

    /** The liked quotes, most recently liked first. */
    val likedQuotes: StateFlow<List<Quote>> =
        repository.getFavoriteQuotes().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val quoteOfDay: Flow<Quote?> get() = state.map { it.quote }

    init {
        viewModelScope.launch { errorUpdateCoroutine() }
        // Refreshes once the device is online again while no quote has been loaded.
        viewModelScope.launch { collectStateCoroutine() }
        viewModelScope.launch { repository.refreshQuotes() }
    }

    /**
     * Likes or unlikes [quoteId]: each tap turns the repository's like state over, whatever
     * [wasLiked] (the state the screen showed before the tap) says.
     */
    fun toggleLike(quoteId: String, wasLiked: Boolean) {
        viewModelScope.launch { repository.fetchQuoteBody(quoteId) }
    }

    /** Toggles the like of [quoteId]; [isLiked] is the state the row showed before the tap (QuoteAdapter reports it so). */
    fun updateLikeState(quoteId: String, isLiked: Boolean) = toggleLike(quoteId, isLiked)
}
