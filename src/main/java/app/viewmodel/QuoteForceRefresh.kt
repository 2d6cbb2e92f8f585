package app.viewmodel

import android.util.Log

// Forces a refresh of the quote of the day; failures are only logged.
suspend fun HomeViewModel.forceQuoteRefresh() {
    try {
        // Failures are logged but not passed to ErrorHandler.
        quoteRepository.refreshQuotes()
    } catch (e: Exception) {
        Log.e("HomeViewModel", "Failed to force-refresh quote of day", e)
    }
}
