/*
 * Combines the explore content state, the resource manager's loading flow and the options state,
 * and hands each combined value to an ExploreFlowHandler for the fragment.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.flow.combine

class ExploreCollector(private val fragment: ExploreFragment) {

    suspend operator fun invoke() {
        val s = this
        val fragment = s.fragment
        val firstFlow = fragment.exploreViewModel.contentState
        val soundLibrary = fragment.resourceManager
        val secondFlow = fragment.exploreViewModel.optionsState
        val transformLambda = ExploreLoadLambda(4, null, 0)
        // combine emits only after all three flows have emitted once, then again whenever any of
        // them changes.
        val mergedFlow = combine(firstFlow, soundLibrary.loading, secondFlow, transformLambda)
        val collectorLambda = ExploreFlowHandler(fragment, 5)
        mergedFlow.collect(collectorLambda)
    }
}
