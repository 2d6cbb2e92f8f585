/*
 * Collects the search adapter's state flow into a kind-3 SearchBeatLibraryCallback, suspending
 * until collection ends or is cancelled.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment

class SearchBeatLibraryCollector(private val fragment: SearchBeatLibraryFragment) {

    suspend fun collect() {
        fragment.searchBrainwavesAdapter.state.flow.collect(SearchBeatLibraryCallback(fragment, 3))
    }
}
