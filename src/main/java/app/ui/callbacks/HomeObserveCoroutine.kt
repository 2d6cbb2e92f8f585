/*
 * Collects the home view model's statusFlow through a FlowCollectorAdapter that wraps a
 * HomeFragmentUpdater.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment

suspend fun HomeObserveCoroutine(fragment: HomeFragment) {
    fragment.homeViewModel.statusFlow.collect(FlowCollectorAdapter(HomeFragmentUpdater(fragment, 6), 9))
}
