/*
 * Suspends while collecting the subscription state flow and forwards each emission's pro flag to
 * the sound sheet's view model, always with isExpired false.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment

class SubscriptionCollector(
    private val fragment: BelreniaSoundBottomSheetDialogFragment
) {

    suspend fun collect() {
        fragment.subscriptionRepository.state
            .collect { subscriptionState ->
                with(fragment) {
                    viewModel.updateSubscriptionStates(subscriptionState.isPro, isExpired = false)
                }
            }
    }
}
