/*
 * Collects the subscription repository's isSubscribed flow and passes each value to
 * MixesExploreObserver; fetch suspends while the flow stays active.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixesExploreFragment

class MixesExploreFetchCollector(private val fragment: MixesExploreFragment) {
    suspend fun fetch() {
        fragment.subscriptionRepository.isSubscribed.collect(MixesExploreObserver(fragment, 3))
    }
}
