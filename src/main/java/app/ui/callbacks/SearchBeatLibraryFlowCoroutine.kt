/*
 * Collects the search view model's results flow, handing each emission to a
 * SearchBeatLibraryCallback; it returns only if that flow completes.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import kotlinx.coroutines.CoroutineScope

class SearchBeatLibraryFlowCoroutine(private val fragment: SearchBeatLibraryFragment) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        fragment.searchViewModel.searchResults.collect(SearchBeatLibraryCallback(fragment, 2))
    }
}
