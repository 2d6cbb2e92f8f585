package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

/**
 * Suspends while it collects the repository's entitlement state into the fragment.
 */
internal suspend fun SessionBeatSearchSubscriber(instance: SessionBeatSearchFragment) {
    instance.subscriptionRepository.isEntitled.collect(SessionSearchObserver(instance, 0))
}
