/*
 * Merges the two explore flows with a MixListContinuation transform once both have emitted,
 * passing each result to an ExploreFlowHandler.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.flow.combine

internal suspend fun ExploreFragmentCombineCoroutine(fragment: ExploreFragment) {
    combine(
        fragment.exploreViewModel.firstCombinedFlow,
        fragment.exploreViewModel.secondCombinedFlow,
        MixListContinuation(3, null, 11),
    ).collect(ExploreFlowHandler(fragment, 13))
}
