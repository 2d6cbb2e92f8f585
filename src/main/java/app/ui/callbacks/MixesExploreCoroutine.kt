/*
 * After the mixes, loading and entitlement flows have each emitted, every change is merged into a
 * MixesExploreStateCombiner and collected by MixesExploreObserver.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixesExploreFragment
import kotlinx.coroutines.flow.combine

suspend fun MixesExploreCoroutine(fragment: MixesExploreFragment) {
    combine(
        fragment.mixesViewModel.mixesFlow,
        fragment.resourceManager.loading,
        fragment.subscriptionRepository.entitlementFlow,
    ) { baseState, loading, premium ->
        MixesExploreStateCombiner(baseState, loading, premium)
    }.collect(MixesExploreObserver(fragment, 1))
}
