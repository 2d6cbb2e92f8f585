package app.ui.callbacks

import com.project.rbxproject.ui.fragments.HomeFragment

/**
 * Collects the repository's state flow into a [HomeStateConsumer] for [HomeFragment].
 * The collection never completes.
 */
class HomeQuoteFlowCoroutine(private val fragment: HomeFragment) {

    /**
     * Throws ClassCastException unless the repository is a SubscriptionRepositoryImpl.
     */
    suspend fun invoke() {
        (fragment.subscriptionRepository as SubscriptionRepositoryImpl).stateHolder.stateFlow.collect(
            HomeStateConsumer(fragment, 10)
        )
    }
}
