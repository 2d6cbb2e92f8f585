/*
 * Collects the home ViewModel's state flow and passes each emitted state to a wrapper that holds
 * the given binding and the fragment; the call suspends for as long as collection runs.
 */
package app.ui.callbacks

import androidx.viewbinding.ViewBinding
import com.project.rbxproject.ui.fragments.HomeFragment
import kotlinx.coroutines.CoroutineScope

class HomeStateCollector3(
    private val fragment: HomeFragment,
    private val collector: ViewBinding
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val stateFlow = fragment.homeViewModel.homeState
        val collectorWrapper = CollectorWrapper(collector, 2, fragment)

        stateFlow.collect(collectorWrapper)
    }
}
