/*
 * Merges the explore view model's two state flows and hands each combined value to
 * ExploreFlowHandler.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.flow.combine

class ExploreFragmentStateCollector(private val fragment: ExploreFragment) {
    suspend fun collect() {
        // combine emits only after both flows have emitted once, then again on any change; collect
        // suspends until the flows complete or the coroutine is cancelled.
        combine(
            fragment.exploreViewModel.primaryState,
            fragment.exploreViewModel.secondaryState,
            FlowTransform(3, null, 4)
        ).collect(ExploreFlowHandler(fragment, 4))
    }
}
