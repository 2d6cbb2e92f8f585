/*
 * Builds premium screen state from the subscription repository in three nested combine stages and
 * collects the result into a PremiumStateHandler. Each stage's output feeds the next as one input.
 */
package app.ui.callbacks

import app.repository.SubscriptionRepository
import com.project.rbxproject.ui.fragments.PremiumFragment
import kotlinx.coroutines.flow.combine

suspend fun PremiumFlowCombiner(fragment: PremiumFragment
) {
    val repo = fragment.subscriptionRepository as SubscriptionRepository
    val lifetimePriceMapper = LifetimePriceCoroutine(4, null, 0)
    val lifetimePrice = combine(repo.lifetimePrice, repo.ownsLifetime, repo.finalPaymentLine, lifetimePriceMapper)
    val productsRepo = fragment.subscriptionRepository as SubscriptionRepository
    val itemMapper = ItemMapper(5, null, 0)
    val items = combine(lifetimePrice, productsRepo.offeringId, productsRepo.pricesFromSnapshot, productsRepo.fetchInFlight, itemMapper as suspend (Any?, Any?, Any?, Any?) -> Any)
    val statusRepo = fragment.subscriptionRepository as SubscriptionRepository
    val soundItemMapper = SoundItemMapper(0, null)
    val stateHandler = PremiumStateHandler(fragment, 2)
    // Nothing reaches the handler until all ten repository flows have emitted at least once. After
    // that, a change in any of them produces a new state.
    combine(
        statusRepo.hasTrial,
        statusRepo.monthlyPrice,
        statusRepo.yearlyPrice,
        statusRepo.currency,
        items,
        soundItemMapper as suspend (Any?, Any?, Any?, Any?, Any?) -> Any
    ).collect(stateHandler)
}
