package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.flow.combine

/** Combines the mix list and the liked ids of the explore view model and reacts to each pair. */
internal class ExploreFlowCollector(
    private val fragment: ExploreFragment
) {
    suspend fun collect() {
        // combine waits until both flows have emitted, then emits again whenever either one
        // changes.
        combine(fragment.exploreViewModel.mixListItems, fragment.exploreViewModel.likedIds) { mixListItems, likedIds ->
            mixListItems to likedIds
        }.collect { (mixListItems, likedIds) ->
            if (mixListItems.size == 4 && likedIds.isEmpty()) fragment.showMixAddedCallout()
        }
    }
}
