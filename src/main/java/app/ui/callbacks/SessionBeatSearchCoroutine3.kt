/*
 * Collects search snapshots and applies each one to the fragment: the search flag, the search
 * mode, the visibility of the result list, the dimming of the main list, the adapter contents and
 * the filters.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

class SessionBeatSearchCoroutine3(private val f: SessionBeatSearchFragment) {
    suspend fun run() { f.searchViewModel.searchResults.collect { searchSnapshot ->
        f.isSearchActive = searchSnapshot.isSearching
        f.updateSearchMode(searchSnapshot.isSearching, searchSnapshot.query, searchSnapshot.resultCount)
        f.binding.searchRecyclerView.visibility = if (searchSnapshot.isSearching) android.view.View.VISIBLE else android.view.View.GONE
        f.binding.belreniaRecyclerView.alpha = if (searchSnapshot.isSearching) 0.3f else 1.0f
        // Comparing the lists first skips submitList when nothing changed.
        if (f.searchAdapter.currentList != searchSnapshot.results) {
            f.searchAdapter.submitList(searchSnapshot.results)
        }
        // Filters are applied only while a search is active.
        if (searchSnapshot.isSearching) f.applySearchFilters(searchSnapshot.query)
    } }
}
