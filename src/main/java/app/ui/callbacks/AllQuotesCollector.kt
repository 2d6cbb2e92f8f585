package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AllQuotesFragment

/** Collects quote flow for all quotes view. */
internal suspend fun collectAllQuotes(fragment: AllQuotesFragment) {
        // Emissions are handed over in arrival order, and this suspends until the flow completes.
        fragment.quotesViewModel.quotesFlow.collect { quoteData ->
            AllQuotesObserver(fragment, 1).emit(quoteData)
        }
    }
