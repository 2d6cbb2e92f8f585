package app.ui.callbacks

import com.project.rbxproject.ui.fragments.PremiumFragment
import kotlinx.coroutines.flow.combine

/** Combines the premium, trial and offer states and collects them into the fragment. */
class PremiumStatusLoader(private val fragment: PremiumFragment) {
    suspend fun load() {
        // Nothing is emitted until all three flows have emitted once. After that, each change
        // yields a new array of the latest values.
        combine(
            fragment.subscriptionRepository.isPremiumActive,
            fragment.subscriptionRepository.isTrialActive,
            fragment.subscriptionRepository.isOfferActive,
        ) { premium, trial, offer -> arrayOf(premium, trial, offer) }.collect(PremiumStateHandler(fragment, 0))
    }
}
