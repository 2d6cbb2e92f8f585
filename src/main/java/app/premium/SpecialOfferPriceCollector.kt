/*
 * Collects purchaseStateFlow into SpecialOfferCollector mode 2, suspending until the flow ends or
 * collection is cancelled.
 */
package app.premium

import com.project.rbxproject.premium.SpecialOfferActivityFragment

class SpecialOfferPriceCollector(private val fragment: SpecialOfferActivityFragment) {
    suspend fun load() {
        fragment.subscriptionRepository.purchaseStateFlow.collect(SpecialOfferCollector(fragment, 2))
    }
}
