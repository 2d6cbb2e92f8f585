/*
 * Collects the home view model's UI state flow into a MissedPaymentsBottomDialog with kind 1.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment

class HomeFragmentFlowCollector(private val fragment: HomeFragment) {
  suspend operator fun invoke() {
    fragment.homeViewModel.uiState.collect(MissedPaymentsBottomDialog(fragment, 1))
  }
}
