/*
 * Collects purchaseStateFlow into PremiumStateCollector mode 0, which toggles the progress bar,
 * the detail view and the continue button.
 */
package app.premium

import com.project.rbxproject.premium.ManagePremiumActivityFragment

class ManagePremiumPriceLoader(private val fragment: ManagePremiumActivityFragment) {
    suspend fun load() {
        fragment.subscriptionRepository.purchaseStateFlow.collect(PremiumStateCollector(fragment, 0))
    }
}
