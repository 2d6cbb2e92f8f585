package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment

/** Collects the home UI state into the fragment. */
class HomeStateLoader(private val fragment: HomeFragment) {
    suspend fun load() {
        // collect suspends until the flow ends; cancel the calling scope to stop.
        fragment.homeViewModel.homeUiState.collect(HomeStateConsumer(fragment, 0))
    }
}
