/*
 * Starts price observation in the fragment's view-lifecycle scope, where three repository flows
 * are merged into card figures that PaywallCollector kind 0 binds; the call returns right after
 * launching.
 */
package app.premium

import com.project.rbxproject.premium.PremiumActivityFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal suspend fun observePrices(f: PremiumActivityFragment) {
    f.viewLifecycleOwner.lifecycleScope.launch {
        // combine waits until all three flows have emitted, then emits again on any change.
        combine(
            f.subscriptionRepository.monthlyPerWeek,
            f.subscriptionRepository.yearlyPerWeek,
            f.subscriptionRepository.savePercent,
        ) { monthlySnapshot, yearlySnapshot, priceSnapshot ->
            DerivedCardFigures(monthlySnapshot, yearlySnapshot, priceSnapshot)
        }.collect(PaywallCollector(f, 0))
    }
}
