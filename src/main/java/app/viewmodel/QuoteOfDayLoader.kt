package app.viewmodel

import android.util.Log
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

suspend fun HomeViewModel.loadQuoteOfDayInternal() {
        try {
            // Observe both quotes list and quote of day text
            // quotesFlow emits when quotes are loaded
            // quoteOfDayFlow emits when text is updated
            // Combining them allows us to regenerate the quote when quotes are loaded
            combine(
                quoteRepository.quotesFlow,
                quoteRepository.quoteOfDayFlow
            ) { quotes, text -> quotes to text }
                .collect { (quotes, text) ->
                    val favoriteIds = quoteRepository.getFavoriteQuotes().first().map { it.quoteId }.toSet()
                    // Favorites are read once per emission, so a change to favorites alone does
                    // not rebuild the quote. Only a change to quotes or text does.
                    _uiState.update { state ->
                        val quote = if (quotes.isNotEmpty()) createQuoteOfTheDay(quotes, favoriteIds) else null
                        state.copy(
                            quoteOfTheDay = quote
                        )
                    }
                }
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Failed to collect quote of day", e)
        }
    }
