/*
 * Fetches the quote body for itemId through the insights repository.
 */
package app.viewmodel

internal suspend fun SyncItemJob(viewModel: ExploreViewModel, itemId: String, isSelected: Boolean) {
        viewModel.insightsRepository.fetchQuoteBody(itemId)
    }
