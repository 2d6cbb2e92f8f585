package app.ui.callbacks

import app.callbacks2.LambdaDispatcher
import com.project.rbxproject.ui.fragments.LikedQuotesFragment

/**
 * The cast to J8.p0_2 throws if quotes holds another type.
 */
suspend fun LikedQuotesFragment.LikedQuotesCollectJob() {
    (quotesViewModel.quotes.d as J8.p0_2).a(LambdaDispatcher(4, this))
}
