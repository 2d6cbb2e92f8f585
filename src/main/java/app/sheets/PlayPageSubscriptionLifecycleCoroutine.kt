/*
 * While the play page's view is at least STARTED, collects entitlement changes into a
 * PlayPageStateCollector with mode 2. Collection restarts each time the view comes back to
 * STARTED.
 */
package app.sheets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import app.repository.SubscriptionRepository
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

internal class PlayPageSubscriptionLifecycleCoroutine(
    private val fragment: PlayPageBottomSheetDialogFragment,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope parameter is unused, because repeatOnLifecycle runs the block in its own
     * coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.getViewLifecycleOwner().repeatOnLifecycle(Lifecycle.State.STARTED) {
            (fragment.subscriptionRepository as SubscriptionRepository).isEntitled.collect(PlayPageStateCollector(fragment, 2))
        }
    }
}
