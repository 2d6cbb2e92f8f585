package app.ui.callbacks

import app.callbacks2.LambdaDispatcher
import com.project.rbxproject.ui.fragments.LikedQuotesFragment

/**
 * Collects the liked quotes into the fragment's adapter (LambdaDispatcher kind 4).
 */
suspend fun LikedQuotesFragment.LikedQuotesCollectJob() {
    viewModel.likedQuotes.collect(LambdaDispatcher(4, this))
}
