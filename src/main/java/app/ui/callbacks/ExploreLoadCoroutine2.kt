/*
 * Joins the explore ViewModel's item flow and UI-state flow through a combine handler, and passes
 * each combined result to a collector bound to the fragment; the call suspends while collection
 * runs.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

class ExploreLoadCoroutine2(private val fragment: ExploreFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val itemsFlow = fragment.exploreViewModel.itemsFlow
        val uiStateFlow = fragment.exploreViewModel.uiStateFlow

        // Re-render whenever either state changes
        combine(itemsFlow, uiStateFlow, ExploreCombineHandler(5))
            .collect(ExploreFlowHandler(fragment, 7))
    }
}
