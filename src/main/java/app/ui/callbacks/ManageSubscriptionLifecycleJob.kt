package app.ui.callbacks

import app.callbacks2.LambdaDispatcher
import app.flow2.HotFlow
import app.repository.SubscriptionRepositoryImpl
import com.project.rbxproject.ui.fragments.ManageSubscriptionFragment

/**
 * Both casts throw if the repository or its flow is another implementation type.
 */
internal suspend fun ManageSubscriptionFragment.manageSubscriptionLifecycleJob() {
    ((subscriptionRepository as SubscriptionRepositoryImpl).subscriptionFlow.flow as HotFlow)
        .collect(LambdaDispatcher(6, this@manageSubscriptionLifecycleJob))
}
