package app.ui.callbacks

import com.project.rbxproject.ui.fragments.PremiumFragment
import kotlinx.coroutines.flow.combine

/** Combines the per-week amounts and the saving into the card figures and collects them into the fragment. */
class PremiumStatusLoader(private val fragment: PremiumFragment) {
    suspend fun load() {
        // Nothing is emitted until all three flows have emitted once. After that, each change
        // yields a new array of the latest values.
        combine(
            fragment.subscriptionRepository.monthlyPerWeek,
            fragment.subscriptionRepository.yearlyPerWeek,
            fragment.subscriptionRepository.savePercent,
        ) { monthlyPerWeek, yearlyPerWeek, savePercent -> DerivedCardFigures(monthlyPerWeek, yearlyPerWeek, savePercent) }.collect(PremiumStateHandler(fragment, 0))
    }
}
