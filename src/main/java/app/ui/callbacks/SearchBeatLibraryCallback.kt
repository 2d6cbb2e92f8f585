/*
 * Collects the search screen's flows and updates the results list and its state views, with one
 * collector instance per flow picked by branch. Branch 0 recolors category labels and rebinds the
 * rows matching the old and new query. Branch 2 hands paging data to the adapter, and branch 3
 * acts once on the list after a query change that branch 2 flags through the fragment's
 * queryChanged. The last branch maps a result state to which of the empty, no-results or content
 * views shows. It uses the fragment's searchJob and emptyJob so that a newer emission cancels a
 * pending delayed view.
 */
package app.ui.callbacks

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import app.nordeza.ContentState
import app.nordeza.EmptyState
import app.nordeza.LoadingState
import app.nordeza.NoResults
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class SearchBeatLibraryCallback(
    private val fragment: SearchBeatLibraryFragment,
    private val branch: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (branch) {
            0 -> {
                // value is a Pair whose second item is the query. The category pair from the play
                // view-model holds the previous selection first and the current one second.
                val query = (value as Pair<*, *>).second as String?
                val vm = fragment.playViewModel().categorySelection()
                val oldCategory = vm.first as Pair<*, *>?
                val newCategory = vm.second as Pair<*, *>?

                val oldQuery = fragment.lastQuery
                // The previous value is saved first so that both the old and the new row can be
                // rebound below.
                fragment.lastQuery = query
                fragment.highlightState().currentCategory = newCategory
                fragment.highlightState().currentQuery = query

                // Rebind the rows of the previous and the current item
                val adapter = fragment.searchBrainwavesAdapter
                adapter?.let {
                    val list = it.items()
                    // setOf drops a duplicate, so when the old and new query match, the row is
                    // rebound once. A value with no matching item id (indexOfFirst gives -1) is
                    // skipped.
                    setOf(oldQuery, query).forEach { id ->
                        val position = list.indexOfFirst { item: NordezaDataObject? -> item?.id == id }
                        if (position >= 0) {
                            val initializedAdapter = fragment.searchBrainwavesAdapter
                                ?: throw UninitializedPropertyAccessException(
                                    "lateinit property searchBrainwavesAdapter has not been initialized"
                                )
                            initializedAdapter.h(position)
                        }
                    }
                }

                // Labels of the previous category get one color and those of the current category
                // another; a null pair or null tag skips that side. A tag found under both keeps
                // the second color, since it is applied last.
                if (oldCategory != null) {
                    val oldTag = oldCategory.first as String?
                    if (oldTag != null) {
                        findTextViewsByTag(fragment.binding!!.recyclerView, oldTag)
                            .forEach { textView: View ->
                                (textView as TextView).setTextColor(
                                    G.b_2.a(
                                        fragment.requireContext(),
                                        2131100737
                                    )
                                )
                            }
                    }
                }
                if (newCategory != null) {
                    val newTag = newCategory.first as String?
                    if (newTag != null) {
                        findTextViewsByTag(fragment.binding!!.recyclerView, newTag).forEach { textView: View ->
                            (textView as TextView).setTextColor(
                                G.b_2.a(
                                    fragment.requireContext(),
                                    2131099682
                                )
                            )
                        }
                    }
                }
                return Unit
            }
            1 -> {
                val adapter = fragment.searchBrainwavesAdapter
                // This only acts when the adapter exists and is non-empty; a null or empty adapter
                // leaves the list untouched.
                if (adapter != null && adapter.itemCount() > 0) {
                    val initializedAdapter = fragment.searchBrainwavesAdapter
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property searchBrainwavesAdapter has not been initialized"
                        )
                    initializedAdapter.notifyItemRemovedAt(initializedAdapter.itemCount())
                }
                return Unit
            }
            2 -> {
                val pagingData = value as PagingData<NordezaDataObject>
                // Compares the live query with the one seen at the last submit; a change sets
                // queryChanged, which branch 3 later consumes.
                val currentQuery: String? = fragment.searchViewModel().queryHolder.queryFlow.value
                if (currentQuery != fragment.previousQuery) {
                    fragment.queryChanged = true
                    fragment.previousQuery = currentQuery
                }

                val adapter = fragment.searchBrainwavesAdapter
                    ?: throw UninitializedPropertyAccessException(
                        "lateinit property searchBrainwavesAdapter has not been initialized"
                    )
                // Throws if the adapter was never set, unlike branch 0, which skips rebinding when
                // it is null.
                adapter.submitData(pagingData)
                return Unit
            }
            3 -> {
                if (fragment.binding != null) {
                    // The flag is cleared first, so the j0(0) call runs at most once per query
                    // change, and only when the adapter has items.
                    if (fragment.queryChanged) {
                        fragment.queryChanged = false
                        val adapter = fragment.searchBrainwavesAdapter
                            ?: throw UninitializedPropertyAccessException(
                                "lateinit property searchBrainwavesAdapter has not been initialized"
                            )
                        if (adapter.itemCount() > 0) {
                            fragment.binding!!.recyclerView.j0(0)
                        }
                    }
                }
                return Unit
            }
            4 -> {
                val query = value as String
                // The clear button shows for any non-empty text, including plain spaces, and is
                // gone for an empty one.
                fragment.binding!!.xButton.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE
                return Unit
            }
            else -> {
                // value is a Pair of a result state and a Boolean. Any earlier delayed job in
                // searchJob is cancelled first so that it cannot act on a stale state.
                val result = (value as Pair<*, Boolean>).first
                val hasMoreItems = value.second

                fragment.searchJob?.cancel()
                fragment.searchJob = null

                when (hasMoreItems) {
                    // A true flag overrides the state: the no-results view shows with a fixed
                    // title and subtitle, and the state in first is not checked.
                    true -> {
                        fragment.emptyJob?.cancel()
                        fragment.emptyJob = null

                        fragment.hideAllStates()
                        fragment.hideStateView(fragment.binding!!.emptyView)
                        fragment.binding!!.titleText.text = fragment.getString(2132018031)
                        fragment.binding!!.subtitleText.text = fragment.getString(2132018030)
                        fragment.showStateView(fragment.binding!!.noResultsView)
                        return Unit
                    }
                    false -> {
                        result.let {
                            when (it) {
                                is LoadingState -> {
                                    fragment.emptyJob?.cancel()
                                    fragment.emptyJob = null

                                    fragment.hideAllStates()

                                    fragment.hideStateView(fragment.binding!!.noResultsView)

                                    // The delayed job is kept in searchJob, so the next emission
                                    // of this branch cancels it before it runs late.
                                    fragment.searchJob = fragment.viewLifecycleOwner.lifecycleScope.launch(
                                        block = SearchEmptyViewDelayer(fragment)
                                    )
                                }

                                is EmptyState -> {
                                    // Unlike the other states, hideAllStates is not called here,
                                    // and the fade-in starts in the emptyJob slot, replacing any
                                    // pending one.
                                    fragment.hideStateView(fragment.binding!!.emptyView)
                                    fragment.hideStateView(fragment.binding!!.noResultsView)

                                    fragment.emptyJob?.cancel()
                                    fragment.emptyJob = fragment.viewLifecycleOwner.lifecycleScope.launch(
                                        block = SearchBeatLibraryFadeIn(fragment)
                                    )
                                }

                                is ContentState -> {
                                    // Content clears both pending jobs, emptyJob here and
                                    // searchJob at the top of the branch, then hides every state
                                    // view.
                                    fragment.emptyJob?.cancel()
                                    fragment.emptyJob = null

                                    fragment.hideAllStates()

                                    fragment.hideStateView(fragment.binding!!.emptyView)
                                    fragment.hideStateView(fragment.binding!!.noResultsView)

                                    val mixpanelWrapper = fragment.mixpanelWrapper
                                        ?: throw UninitializedPropertyAccessException(
                                            "lateinit property mixpanelWrapper has not been initialized"
                                        )
                                    // The result count is read from the adapter at this moment, so
                                    // it reflects the items the adapter holds when the state
                                    // arrives.
                                    val searchQuery = fragment.searchViewModel().queryHolder.queryFlow.value
                                    val adapter = fragment.searchBrainwavesAdapter
                                        ?: throw UninitializedPropertyAccessException(
                                            "lateinit property searchBrainwavesAdapter has not been initialized"
                                        )
                                    mixpanelWrapper.trackEventWithProperties(
                                        eventName = "content_searched",
                                        properties = mapOf(
                                            "search_query" to searchQuery,
                                            "results_count" to adapter.itemCount(),
                                        )
                                    )
                                }

                                is NoResults -> {
                                    // Hides the empty view before showing no-results, so only one
                                    // state view stays visible.
                                    fragment.emptyJob?.cancel()
                                    fragment.emptyJob = null

                                    fragment.hideAllStates()

                                    fragment.hideStateView(fragment.binding!!.emptyView)
                                    // The title is formatted with the query carried by the
                                    // NoResults state. That same query, not the live one from the
                                    // view-model, is tracked with a count of 0.
                                    fragment.binding!!.titleText.text = fragment.getString(
                                        2132017735,
                                        it.query
                                    )
                                    fragment.binding!!.subtitleText.text = fragment.getString(2132018029)

                                    fragment.showStateView(fragment.binding!!.noResultsView)

                                    val mixpanelWrapper = fragment.mixpanelWrapper
                                        ?: throw UninitializedPropertyAccessException(
                                            "lateinit property mixpanelWrapper has not been initialized"
                                        )
                                    mixpanelWrapper.trackEventWithProperties(
                                        "content_searched", mapOf(
                                            "search_query" to it.query,
                                            "results_count" to 0,
                                        )
                                    )
                                }

                                else -> throw NoWhenBranchMatchedException()
                            }
                            return Unit
                        }
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun findTextViewsByTag(view: View, tag: String?): ArrayList<View> {
            val results = ArrayList<View>()

            fun findByTag(view: View, tag: String?) {
                // A null tag returns an empty list without walking the tree.
                if (tag == null) {
                    return
                }

                if (view is ViewGroup) {
                    for (i in 0 until view.childCount) {
                        findByTag(view.getChildAt(i), tag)
                    }
                } else if (view is TextView && view.tag == tag) {
                    results.add(view)
                }
            }

            findByTag(view, tag)

            return results
        }
    }
}
