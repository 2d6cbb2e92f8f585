/*
 * Combines the explore view model's bottomSectionState with commonState through
 * ExploreCombineHandler and passes each result to ExploreFlowHandler. Nothing is emitted until
 * both flows have emitted once. After that, a change in either flow triggers a new value.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.flow.combine

/**
 * Collects two combined explore state flows of [ExploreFragment].
 */
class ExploreStateFlowCollector(private val fragment: ExploreFragment) {
    suspend fun collect() {
        val flow1 = fragment.exploreViewModel.bottomSectionState
        val flow2 = fragment.exploreViewModel.commonState

        val transform = ExploreCombineHandler(3, null, 9)
        val collector = ExploreFlowHandler(fragment, 11)

        combine(flow1, flow2, transform).collect(collector)
    }
}
