/*
 * Combines the host view model's current mix state and UI state flows through ExploreTransformer,
 * and passes each combined value to ExploreUiUpdater.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.flow.combine

@Suppress("UNCHECKED_CAST")
internal suspend fun exploreCollectCoroutine(fragment: ExploreFragment) {
    combine(
        fragment.hostViewModel.value.currentMixState,
        fragment.hostViewModel.value.uiStateFlow,
        ExploreTransformer(3, null, 1),
    ).collect(ExploreUiUpdater(fragment, 15))
}
