/*
 * Feeds every premiumState value to a kind 0 MixesExploreObserver, suspending while the flow keeps
 * emitting.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixesExploreFragment

class MixesExploreLoader(private val fragment: MixesExploreFragment) {

    suspend fun load() {
        val premiumState = fragment.mixesViewModel.premiumState
        val observer = MixesExploreObserver(fragment, 0)
        premiumState.collect(observer)
    }
}
