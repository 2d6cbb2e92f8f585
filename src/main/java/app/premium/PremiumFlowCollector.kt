/*
 * Passes each purchase state from the subscription repository to a PaywallCollector built with 2,
 * for as long as the enclosing coroutine stays active.
 */
package app.premium

import com.project.rbxproject.premium.PremiumActivityFragment
import kotlinx.coroutines.CoroutineScope

internal class PremiumFlowCollector(private val fragment: PremiumActivityFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(viewScope: CoroutineScope) {
        fragment.subscriptionRepository.purchaseStateFlow.collect(PaywallCollector(fragment, 2))
    }
}
