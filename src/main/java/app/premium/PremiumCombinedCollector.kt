/*
 * Merges ten subscription repository flows through three nested combine calls and hands each
 * merged value to a PaywallCollector built with 3. PremiumCombinedLauncher runs it on each view
 * start and cancels it on stop.
 */
package app.premium

import app.ui.callbacks.ItemMapper
import app.ui.callbacks.LifetimePriceCoroutine
import app.ui.callbacks.SoundItemMapper
import com.project.rbxproject.premium.PremiumActivityFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

internal class PremiumCombinedCollector(private val fragment: PremiumActivityFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(viewScope: CoroutineScope) {
        val lifetimePriceTransform = LifetimePriceCoroutine(4, null, 1)
        val itemMapper = ItemMapper(5, null, 1)
        val soundItemMapper = SoundItemMapper(1, null)
        // Despite their local names, these three are the lifetime price, lifetime ownership and
        // final payment line flows, and they feed only the innermost combine.
        val monthlyFlow = fragment.subscriptionRepository.lifetimePrice
        val planTypeFlow = fragment.subscriptionRepository.ownsLifetime
        val entitlementFlow = fragment.subscriptionRepository.finalPaymentLine
        // Nested combines: three price flows, then with the trial/yearly flows, then with the remaining state flows
        combine(
            fragment.subscriptionRepository.hasTrial,
            fragment.subscriptionRepository.monthlyPrice,
            fragment.subscriptionRepository.yearlyPrice,
            fragment.subscriptionRepository.currency,
            combine(
                combine(monthlyFlow, planTypeFlow, entitlementFlow, lifetimePriceTransform),
                fragment.subscriptionRepository.offeringId,
                fragment.subscriptionRepository.pricesFromSnapshot,
                fragment.subscriptionRepository.fetchInFlight,
                itemMapper as suspend (Any?, Any?, Any?, Any?) -> Any
            ),
            soundItemMapper as suspend (Any?, Any?, Any?, Any?, Any?) -> Any
        ).collect(PaywallCollector(fragment, 3))
    }
}
