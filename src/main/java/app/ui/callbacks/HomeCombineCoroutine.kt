/*
 * Once both the recent and items flows have emitted, wraps each latest pair in a HomeStateCombiner
 * and hands it to a HomeFragmentUpdater.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment
import kotlinx.coroutines.flow.combine

suspend fun HomeCombineCoroutine(fragment: HomeFragment) {
    combine(fragment.homeViewModel.recentFlow, fragment.homeViewModel.itemsFlow) { recent, items ->
        HomeStateCombiner(recent, items)
    }.collect(HomeFragmentUpdater(fragment, 7))
}
