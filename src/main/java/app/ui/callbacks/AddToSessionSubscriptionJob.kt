/*
 * Passes every status emitted by the fragment's subscription repository to an
 * AddToSessionCollector in mode 1.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AddToThisSessionFragment

internal class AddToSessionSubscriptionJob(
    private val fragment: AddToThisSessionFragment
) {
    suspend operator fun invoke() {
        // Suspends until the flow completes or the coroutine is cancelled.
        fragment.subscriptionRepository.statusFlow.collect(AddToSessionCollector(fragment, 1))
    }
}
