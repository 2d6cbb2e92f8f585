package app.ui.callbacks

import app.viewmodel.HomeViewModel

/** The like tap of the home quote card, run in the view model's scope: [wasLiked] is the state before the tap. */
class QuoteLikeToggleBlock(val viewModel: HomeViewModel, val quoteId: String, val wasLiked: Boolean) {
    suspend operator fun invoke() = viewModel.toggleQuoteLike(quoteId, wasLiked)
}
