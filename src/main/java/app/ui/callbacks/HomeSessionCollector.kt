/*
 * Collects the home view model's session flow until it is cancelled, passing each value to
 * HomeStateConsumer with argument 4.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment

class HomeSessionCollector(private val fragment: HomeFragment) {
    suspend operator fun invoke() {
        fragment.homeViewModel.sessionState.collect(HomeStateConsumer(fragment, 4))
    }
}
