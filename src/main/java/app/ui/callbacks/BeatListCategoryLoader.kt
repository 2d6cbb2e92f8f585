/*
 * Combines one category's beat list flow with the premium flag and passes each resulting pair to a
 * kind-0 BeatListUpdater. The category flow lives in the view model's map, so any writer to that
 * entry reaches this collector.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.BeatListFragment
import app.repository.isPremium
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine

class BeatListCategoryLoader(private val fragment: BeatListFragment) {

    suspend fun run() {
        val viewModel = fragment.beatListViewModel
        val category = fragment.categoryId
        // One state flow per category, created on first request
        val categoryState = viewModel.beatsByCategory.getOrPut(category) { MutableStateFlow(null) }
        // combine emits only after both flows have emitted once, then on every change; since a
        // StateFlow never completes, this collect suspends until cancelled.
        combine(
            categoryState.asStateFlow(),
            fragment.subscriptionRepository.isPremium
        ) { beatList, hasUserPurchased -> Pair(beatList, hasUserPurchased) }
            .collect(BeatListUpdater(fragment, 0))
    }
}
