package app.ui.callbacks

import app.callbacks2.LambdaDispatcher
import com.project.rbxproject.ui.fragments.ManageSubscriptionFragment

/**
 * Collects the plan tier; LambdaDispatcher kind 6 shows it.
 */
internal suspend fun ManageSubscriptionFragment.manageSubscriptionLifecycleJob() {
    subscriptionRepository.subscriptionTier
        .collect(LambdaDispatcher(6, this@manageSubscriptionLifecycleJob))
}
