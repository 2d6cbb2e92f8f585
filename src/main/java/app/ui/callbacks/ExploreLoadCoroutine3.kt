package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment
import kotlinx.coroutines.CoroutineScope

class ExploreLoadCoroutine3(val fragment: ExploreFragment) : suspend (CoroutineScope) -> Unit {
    // Collects for as long as the scope lives; never completes normally.
    override suspend fun invoke(p1: CoroutineScope) {
        // Every subscription status emission is passed to ExploreFlowHandler, so cancelling the
        // scope is the only stop.
        fragment.subscriptionRepository.subscriptionStatus.flow.collect(ExploreFlowHandler(fragment, 16))
    }
}
