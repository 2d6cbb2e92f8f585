/*
 * Combines the explore view model's topSectionState with commonState through ExploreCombineHandler
 * and passes each combined value to ExploreFlowHandler. combine emits only after both flows have
 * emitted, then again on every later emission of either. collect suspends until cancellation.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.flow.combine

/**
 * Collects two combined explore state flows of [ExploreFragment].
 */
class ExploreFlowCollector2(private val fragment: ExploreFragment) {
    suspend fun collect() {
        val flow1 = fragment.exploreViewModel.topSectionState
        val flow2 = fragment.exploreViewModel.commonState

        val transform = ExploreCombineHandler(3, null, 8)
        val collector = ExploreFlowHandler(fragment, 10)
        combine(flow1, flow2, transform).collect(collector)
    }
}
