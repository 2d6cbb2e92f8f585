/*
 * Collects the entitlement flow while the fragment's view is at least STARTED and passes each
 * value to LambdaDispatcher with code 17. Collection stops below STARTED and restarts when the
 * view returns to STARTED.
 */
package app.sheets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.callbacks2.LambdaDispatcher
import app.repository.SubscriptionRepository
import com.project.rbxproject.BottomSheetDialogFragments.FadeOutSoundBottomSheetDialogFragment

internal class FadeOutSoundViewLifecycleCoroutine(
    private val fragment: FadeOutSoundBottomSheetDialogFragment,
) {
    suspend operator fun invoke() {
        fragment.getViewLifecycleOwner().repeatOnLifecycle(Lifecycle.State.STARTED) {
            (fragment.subscriptionRepository as SubscriptionRepository).isEntitled.collect(LambdaDispatcher(17, fragment))
        }
    }
}
