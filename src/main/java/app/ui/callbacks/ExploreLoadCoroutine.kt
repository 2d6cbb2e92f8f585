package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/**
 * Combines primaryItems with currentUserState from the explore view model
 * and collects the result with ExploreFlowHandler (variant 2).
 */
internal suspend fun CoroutineScope.exploreLoadCoroutine(fragment: ExploreFragment) {
    // combine emits only after both flows have produced a value, then again whenever either
    // changes. The third slot is always null.
    combine(
        fragment.exploreViewModel.primaryItems,
        fragment.exploreViewModel.currentUserState
    ) { primary, sharedFormat ->
        Triple(primary, sharedFormat, null)
    }.collect(ExploreFlowHandler(fragment, 2))
}
