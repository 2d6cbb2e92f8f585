/*
 * Collects the repository's priceInfoFlow into PremiumStateCollector mode 1, which refreshes
 * prices on the plan cards.
 */
package app.premium

import com.project.rbxproject.premium.ManagePremiumActivityFragment

class ManagePremiumPlanCollector(private val fragment: ManagePremiumActivityFragment) {
    suspend fun load() {
        fragment.subscriptionRepository.priceInfoFlow.collect(PremiumStateCollector(fragment, 1))
    }
}
