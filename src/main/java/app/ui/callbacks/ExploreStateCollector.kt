/*
 * Suspending block that collects the explore view model's L flow with an ExploreFlowHandler in
 * mode 6, staying suspended while collection runs.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.CoroutineScope

class ExploreStateCollector(private val fragment: ExploreFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
            fragment.exploreViewModel.L.collect(ExploreFlowHandler(fragment, 6))
    }
}
