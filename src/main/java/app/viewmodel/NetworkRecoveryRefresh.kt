package app.viewmodel

import android.util.Log

// Refreshes nordeza recommendations, quotes, the marketing card and mixes after
// connectivity returns. Each step catches its own failure so the others still run.
suspend fun HomeViewModel.networkRecoveryRefresh() {
    // Check if recommended items are present to decide if a nordeza refresh is needed.
    val isRecommendedItemsEmpty = recommendedItems.value == null
    // Only null counts as missing. A loaded but empty list does not trigger the refresh.
    val isNewBeatsEmpty = newBeats.value == null

    // One recommendation-cache refresh runs when either source is null.
    if (isRecommendedItemsEmpty || isNewBeatsEmpty) {
        try {
            nordezaRepository.refreshRecommendationCache()
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Network-recovery nordeza refresh failed", e)
        }
    }

    // Refresh quotes if the quote state is null
    val currentQuote = quoteUiState.value?.quote
    // This also runs when the whole quote state is null.
    if (currentQuote == null) {
        try {
            quoteRepository.refreshQuotes()
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Network-recovery quote refresh failed", e)
        }
    }

    // Refresh the marketing card if it is null, only for users without PRO access.
    if (marketingCard.value == null && !subscriptionRepositoryInterface.hasProAccess()) {
        try {
            reloadMixes()
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Network-recovery marketing card refresh failed", e)
        }
    }

    // Force-refresh the mixes cache on reconnection.
    try {
        // This always runs, because every earlier step catches its own exception.
        firestoreMixRepository.refreshMixes(forceRefresh = true)
    } catch (e: Exception) {
        Log.e("HomeViewModel", "Network-recovery mixes refresh failed", e)
    }
}
