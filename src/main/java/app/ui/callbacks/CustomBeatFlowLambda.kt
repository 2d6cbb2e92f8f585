/*
 * Collects the custom beat view model's state until the flow ends or the calling coroutine is
 * cancelled, passing every value to one CustomBeatFlowCollector built with 0 and the fragment.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.CustomBeatFragment
import kotlinx.coroutines.CoroutineScope

class CustomBeatFlowLambda(
    private val fragment: CustomBeatFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.run {
            customBeatViewModel.state.collect(CustomBeatFlowCollector(0, fragment))
        }
    }
}
