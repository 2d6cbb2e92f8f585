/*
 * Asks the insights repository to refresh its quotes, logging any exception instead of rethrowing
 * it.
 */
package app.viewmodel

import android.util.Log

internal suspend fun RefreshInsightsJob(viewModel: ExploreViewModel) {
        try {
            viewModel.insightsRepository.refreshQuotes()
        } catch (e: Exception) {
            Log.e("ExploreViewModel", "Failed to refresh insights", e)
        }
    }
