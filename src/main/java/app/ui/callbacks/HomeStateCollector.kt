/*
 * Combines the home view model's primary and secondary flows with SessionFlowTransform and passes
 * each combined value to HomeStateConsumer.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment
import kotlinx.coroutines.flow.combine

suspend fun collectHomeState(fragment: HomeFragment) {
    combine(
        fragment.homeViewModel.primary,
        fragment.homeViewModel.secondary,
        SessionFlowTransform(),
    ).collect(HomeStateConsumer(fragment))
}
