package app.sheets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.repository.SubscriptionRepository
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

internal class PlayPageSubscriptionLifecycleCoroutine(
    private val fragment: PlayPageBottomSheetDialogFragment,
) {
    suspend operator fun invoke() {
        // Feeds pro status into PlayPageStateCollector variant 2 under the view lifecycle owner.
        // The cast throws if the repository has another type.
        fragment.getViewLifecycleOwner().repeatOnLifecycle(Lifecycle.State.DESTROYED) {
            (fragment.subscriptionRepository as SubscriptionRepository).proStatusWrapper.collect(PlayPageStateCollector(fragment, 2))
        }
    }
}
