package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import app.repository.SubscriptionRepositoryImpl

/**
 * Suspends until proStatusHolder completes; throws if the repository isn't
 * SubscriptionRepositoryImpl.
 */
internal suspend fun SessionBeatSearchSubscriber(instance: SessionBeatSearchFragment) {
    (instance.subscriptionRepository as SubscriptionRepositoryImpl).proStatusHolder.collect(SessionSearchObserver(instance, 0))
}
