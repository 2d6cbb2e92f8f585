/*
 * Derives whether the special offer can be shown from connectivity and the two price texts. Its
 * output is true while online, or when offline but both price strings are already known. It then
 * passes only changes of that value to an availability-mode SpecialOfferCollector on the fragment.
 */
package app.premium

import com.project.rbxproject.premium.SpecialOfferActivityFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class SpecialOfferNetworkCollector(private val fragment: SpecialOfferActivityFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Example: going offline with both texts non-empty keeps the value true, and
        // distinctUntilChanged suppresses the repeat, so the content is not re-shown.
        val srcFlow = combine(
            this.fragment.networkMonitor.isConnected,
            this.fragment.subscriptionRepository.priceTextFlow,
            this.fragment.subscriptionRepository.introPriceTextFlow
        ) { isConnected, priceText, introPriceText ->
            isConnected || (priceText.isNotEmpty() && introPriceText.isNotEmpty())
        }.distinctUntilChanged()
        // Mode 0 makes the collector treat each Boolean as available or unavailable; collection
        // lasts until the lifecycle scope cancels it.
        srcFlow.collect(SpecialOfferCollector(this.fragment, 0))
    }
}
