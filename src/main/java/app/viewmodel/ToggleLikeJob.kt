/*
 * Fetches the quote body for mixId through quoteRepository, catching and logging any exception.
 */
package app.viewmodel

import android.util.Log

internal suspend fun ToggleLikeJob(viewModel: HomeViewModel, mixId: String, isLiked: Boolean) {
        try {
            viewModel.quoteRepository.fetchQuoteBody(mixId)
        } catch (e: Exception) {
            Log.e("HomeViewModel", "Failed to toggle like", e)
        }
    }
