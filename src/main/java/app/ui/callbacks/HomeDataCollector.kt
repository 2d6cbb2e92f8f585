/*
 * Merges the home view model's content and status flows through a MixListContinuation transform
 * into a HomeFragmentUpdater. combine emits only after both flows have produced a value.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment
import kotlinx.coroutines.flow.combine

class HomeDataCollector(private val fragment: HomeFragment) {

    suspend fun collect() {
        val contentState = fragment.homeViewModel.contentState
        val statusState = fragment.homeViewModel.statusState
        val transform = MixListContinuation(3, null, 13)
        val collector = HomeFragmentUpdater(fragment, 5)
        combine(contentState, statusState, transform).collect(collector)
    }
}
