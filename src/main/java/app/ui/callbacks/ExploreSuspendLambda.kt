/*
 * Pairs each combined emission of the explore view model's variant and mixes flows and passes it
 * to an ExploreCollector of kind 9.
 */
package app.ui.callbacks

import app.flow2.combine
import com.project.rbxproject.ui.fragments.ExploreFragment

class ExploreSuspendLambda(
    val fragment: ExploreFragment,
) {
    suspend fun observeFlows() {
        val variantFlow = fragment.exploreViewModel.variantFlow
        val combined = combine(
            variantFlow,
            fragment.exploreViewModel.mixesFlow,
        ) { variant, mixes -> variant to mixes }
        // Suspends for as long as the combined flow keeps emitting.
        combined.collect(ExploreCollector(fragment, 9))
    }
}
