/*
 * Combines the home view model's primary and secondary flows, passes each latest pair through
 * SessionFlowTransform(1), and sends the results to HomeStateConsumer(3).
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment
import kotlinx.coroutines.flow.combine

class HomeStateCollector2(private val fragment: HomeFragment) {
    suspend operator fun invoke() {
        val vm = fragment.homeViewModel
        // Nothing is emitted until both flows have produced at least one value.
        combine(vm.primaryState, vm.secondaryState) { first, second ->
            SessionFlowTransform(1).invoke(first, second)
        }.collect(HomeStateConsumer(fragment, 3))
    }
}
