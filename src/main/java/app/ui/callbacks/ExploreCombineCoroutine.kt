/*
 * Combines the explore view model's mobile and desktop flows through FlowPairTransform and
 * collects the result into the fragment. Combine emits only after both flows have emitted, then on
 * each change of either.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

class ExploreCombineCoroutine(private val fragment: ExploreFragment) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val mobile = fragment.exploreViewModel.mobile
        val desktop = fragment.exploreViewModel.desktop
        val combined = combine(mobile, desktop, FlowPairTransform(12))
        combined.collect(FragmentFlowCollector(fragment, 14))
    }
}
