/*
 * Collects the shared view model's current mix flow into a MixesExploreObserver tagged 2,
 * suspending until collection ends.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixesExploreFragment

suspend fun MixesExploreFlowCollector(fragment: MixesExploreFragment
) {
    val currentMixState = fragment.sharedViewModel.currentMixFlow
    val observer = MixesExploreObserver(fragment, 2)
    currentMixState.collect(observer)
}
