/*
 * Marks the quotes state as loading, then sends QuoteUpdater the quote whose id equals the
 * quote-of-day id, or null when none matches; an exception ends loading and stores its message.
 */
package app.nordeza

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update

internal suspend inline fun QuotesViewModel.errorUpdateCoroutine() {
	state.update { it.copy(isLoading = true) }
	try {
		combine(repository.quotesFlow, repository.quoteOfDayFlow) { quotes, quoteOfDayId -> quotes.firstOrNull { it.quoteId == quoteOfDayId } }
			.collect(QuoteUpdater(this, 0))
	} catch (e: Exception) {
		state.update { it.copy(isLoading = false, error = e.message ?: "Unknown error occurred") }
	}
}
