package app.ui.callbacks

import app.repository.SubscriptionRepository
import com.project.rbxproject.ui.fragments.PremiumFragment
import kotlinx.coroutines.flow.combine

suspend fun PremiumFlowCombiner(fragment: PremiumFragment
) {
    val repo = fragment.subscriptionRepository as SubscriptionRepository
    val lifetimePriceMapper = LifetimePriceCoroutine(4, null, 0)
    // The three lifetime flows are merged first, and the result becomes one input of items.
    val lifetimePrice = combine(repo.lifetimeProductState, repo.lifetimeOfferState, repo.lifetimeOwnedState, lifetimePriceMapper)
    val productsRepo = fragment.subscriptionRepository as SubscriptionRepository
    val itemMapper = ItemMapper(5, null, 0)
    val items = combine(lifetimePrice, productsRepo.monthlyProductState, productsRepo.yearlyProductState, productsRepo.trialProductState, itemMapper)
    val statusRepo = fragment.subscriptionRepository as SubscriptionRepository
    val soundItemMapper = SoundItemMapper(0, null)
    val stateHandler = PremiumStateHandler(fragment, 2)
    // stateHandler receives nothing until all ten repository flows feeding this chain have emitted
    // at least once.
    combine(
        statusRepo.premiumStatusState,
        statusRepo.loadingState,
        statusRepo.errorState,
        statusRepo.selectedPlanState,
        items,
        soundItemMapper
    ).collect(stateHandler)
}
