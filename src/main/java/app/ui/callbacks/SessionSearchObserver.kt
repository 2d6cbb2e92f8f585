/*
 * Drives the beat search screen from several flows, with an integer kind choosing the branch. A
 * value can toggle adapter selection, replace the result list, show the clear button, switch
 * between empty, no-results, loading and content views, or sync selected ids. Branch 3 always
 * cancels delayJob first and cancels or replaces resultsJob per state, so only the newest state's
 * delayed update can run. Values are cast without checks, so each kind must be paired with a flow
 * of the matching type.
 */
package app.ui.callbacks

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.nordeza.SearchUiState
import adapters.PreMadeItem
import adapters.CustomItem
import app.search.NordezaSearchItem
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.Data.SessionCustomItem
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Flow collector shared by the flows SessionBeatSearchFragment observes.
 * [kind] selects the branch in emit; [fragment] is the owning fragment.
 */
internal class SessionSearchObserver(
    val fragment: SessionBeatSearchFragment,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> { val v = value as Boolean
        fragment.beatAdapter.selectionEnabled = v
        } 
            1 -> { val beats = value as List<NordezaDataObject>
        val query = fragment.searchViewModel.query.value
        // A search counts as fresh when the query differs from the one last seen. With
        // pendingQuery "ca" and query "cat" the result is true, and pendingQuery becomes "cat", so
        // a repeated "cat" gives false.
        val isFreshSearch = query != fragment.pendingQuery
        fragment.pendingQuery = query
        // CustomBeat items become CustomItem, and every other item is taken as Beat and becomes
        // PreMadeItem. updateVisibility runs in the commit callback, after the adapter has applied
        // the new list.
        fragment.beatAdapter.submitList((value as List<NordezaSearchItem>).map { if (it is NordezaSearchItem.CustomBeat) CustomItem(it.beat) else PreMadeItem((it as NordezaSearchItem.Beat).beat) }, Runnable {
            fragment.updateVisibility(isFreshSearch, beats)
        })
        } 
            2 -> { val query = value as String
        // The clear button is visible only for a non-empty query.
        fragment.binding!!.clearButton.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE
        } 
            // A true isEmpty overrides uiState, so the generic no-results texts are shown whatever
            // state arrived.
            3 -> { val (uiState, isEmpty) = value as Pair<SearchUiState, Boolean>
        fragment.delayJob?.cancel()
        fragment.delayJob = null
        if (isEmpty) {
            fragment.resultsJob?.cancel()
            fragment.resultsJob = null
            fragment.hideProgressIndicator()
            fragment.fadeOut(fragment.binding!!.emptyView)
            fragment.binding!!.noResultsTitle.text = fragment.getString(R.string.no_results_title)
            fragment.binding!!.noResultsSubtitle.text = fragment.getString(R.string.no_results_subtitle)
            fragment.fadeIn(fragment.binding!!.noResultsView)
        } else when (uiState) {
            is SearchUiState.NoResults -> {
                fragment.resultsJob?.cancel()
                fragment.resultsJob = null
                fragment.hideProgressIndicator()
                fragment.fadeOut(fragment.binding!!.emptyView)
                // The title takes the searched query as a format argument.
                fragment.binding!!.noResultsTitle.text =
                    fragment.getString(R.string.no_results_for_search_title, uiState.query)
                fragment.binding!!.noResultsSubtitle.text =
                    fragment.getString(R.string.no_results_for_search_subtitle)
                fragment.fadeIn(fragment.binding!!.noResultsView)
            }
            is SearchUiState.ContentState -> {
                fragment.resultsJob?.cancel()
                fragment.resultsJob = null
                fragment.hideProgressIndicator()
                fragment.fadeOut(fragment.binding!!.emptyView)
                fragment.fadeOut(fragment.binding!!.noResultsView)
            }
            is SearchUiState.EmptyState -> {
                fragment.fadeOut(fragment.binding!!.emptyView)
                fragment.fadeOut(fragment.binding!!.noResultsView)
                // Unlike the other states, resultsJob is replaced rather than cleared.
                // updateVisibility(false, false) runs 500 ms later unless a newer emission cancels
                // the job first.
                fragment.resultsJob?.cancel()
                fragment.resultsJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
                    delay(500)
                    fragment.updateVisibility(false, false)
                }
            }
            is SearchUiState.LoadingState -> {
                fragment.resultsJob?.cancel()
                fragment.resultsJob = null
                fragment.hideProgressIndicator()
                fragment.fadeOut(fragment.binding!!.noResultsView)
                // updateVisibility(true, false) is deferred by 500 ms. Any state arriving within
                // that window cancels delayJob at the top of this branch, so the deferred update
                // never runs.
                fragment.delayJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
                    delay(500)
                    fragment.updateVisibility(true, false)
                }
            }
        }
        } 
            else -> { val selectedBeats = value as List<SessionCustomItem>
        // mapNotNull drops items without a contentId, and toSet removes duplicates.
        val ids = selectedBeats.mapNotNull { it.contentId }.toSet()
        // sourceId is the first item's contentId, which is null for an empty list or when that
        // item has no contentId.
        val sourceId = selectedBeats.firstOrNull()?.contentId
        fragment.beatAdapter.selectedId = sourceId
        fragment.beatAdapter.selectedIds = ids
        }
        }
    }
}
