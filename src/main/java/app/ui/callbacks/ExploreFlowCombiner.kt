/*
 * Merges explore content and filter state, and passes each combined value to an
 * ExploreFlowHandler.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.flow.combine

suspend fun ExploreFlowCombiner(fragment: ExploreFragment
) {
    val contentState = fragment.exploreViewModel.contentState
    val filterState = fragment.exploreViewModel.filterState
    val combineHandler = ExploreCombineHandler(3, null, 1)
    val flowHandler = ExploreFlowHandler(fragment, 1)
    // combine emits only after both flows have produced a value, then again whenever either one
    // changes.
    combine(contentState, filterState, combineHandler).collect(flowHandler)
}
