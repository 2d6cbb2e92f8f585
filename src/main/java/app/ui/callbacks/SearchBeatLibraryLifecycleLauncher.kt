package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import kotlinx.coroutines.flow.combine

// Combines the search results with the query state and hands each result to the fragment's collector.
class SearchBeatLibraryLifecycleLauncher(private val fragment: SearchBeatLibraryFragment) {
    suspend fun launch() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Emits only once both flows have emitted, then on every change of either, paired with
            // the other's latest value.
            combine(
                fragment.searchStates.resultsFlow,
                fragment.searchStates.queryState
            ) { results, query -> SearchResultsTransform(0).invoke(results, query) }
                .collect(SearchBeatLibraryCallback(fragment, 5))
        }
    }
}
