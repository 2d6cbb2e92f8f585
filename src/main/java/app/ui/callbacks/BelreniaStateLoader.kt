package app.ui.callbacks

import com.project.rbxproject.ui.fragments.BelreniaFragment

/** Collects the premium state into the belrenia fragment. */
class BelreniaStateLoader(private val fragment: BelreniaFragment) {
    suspend fun load() {
        // Each premium emission rewrites the caption; this call suspends while collecting.
        fragment.subscriptionRepository.premiumState.collect(BelreniaStateCollector(fragment, 0))
    }
}
