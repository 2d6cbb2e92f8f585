/*
 * Passes each subscription flow value to a SearchBeatLibraryCallback for the fragment, suspending
 * while collecting.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment

internal suspend fun SearchBeatLibrarySubscriptionCoroutine(fragment: SearchBeatLibraryFragment) {
    fragment.subscriptionRepository.subscriptionFlow.collect(SearchBeatLibraryCallback(fragment, 1))
}
