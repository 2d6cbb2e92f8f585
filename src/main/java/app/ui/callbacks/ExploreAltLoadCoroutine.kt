package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

/**
 * Combines secondaryItems with currentUserState from the explore view model
 * and collects the result with ExploreFlowHandler (variant 3).
 */
internal suspend fun CoroutineScope.exploreAltLoadCoroutine(fragment: ExploreFragment) {
    // Same as the primary loader but reads secondaryItems. Variant 3 lets ExploreFlowHandler tell
    // the two sources apart. The third slot is always null.
    combine(
        fragment.exploreViewModel.secondaryItems,
        fragment.exploreViewModel.currentUserState
    ) { primary, sharedFormat ->
        Triple(primary, sharedFormat, null)
    }.collect(ExploreFlowHandler(fragment, 3))
}
