package app.ui.callbacks

import app.repository.isPremium
import com.project.rbxproject.ui.fragments.BeatListFragment

// Collects the subscription state for the beat list; the collection never completes.
class BeatSubscriptionCollector(private val fragment: BeatListFragment) {
    suspend fun run() {
        // One BeatListUpdater receives every emitted status for the life of the collection.
        fragment.subscriptionRepository.isPremium.collect(BeatListUpdater(fragment, 2))
    }
}
