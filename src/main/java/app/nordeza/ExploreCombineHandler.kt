/*
 * Filters each emitted list of beats against a search query and goal keywords before passing it
 * on. Wrapped around an upstream flow as its collector, it keeps a beat if its category name or
 * (optionally) its description contains the query, or if any of its goals shares a prefix with a
 * keyword, then forwards the reduced list to the downstream collector.
 */
package app.nordeza

import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.flow.FlowCollector

class ExploreCombineHandler(
        private val downstream: FlowCollector<List<NordezaDataObject>>,
        private val query: String,
        private val includeDescription: Boolean,
        private val goalKeywords: ArrayList<String>,
) : FlowCollector<List<NordezaDataObject>> {
    override suspend fun emit(value: List<NordezaDataObject>) {
        val filtered =
                value.filter { beat ->
                    val titleMatch = beat.categoryName.lowercase().contains(query)
                    val descMatch =
                            includeDescription && beat.description.lowercase().contains(query)
                    // A goal matches when it and a keyword share a prefix in either direction
                    val goalMatch =
                            beat.goals.any { goal ->
                                goalKeywords.any {
                                    // For example, goal "sleep" and keyword "sleepy" match because
                                    // the keyword starts with the goal.
                                    goal.startsWith(it) || it.startsWith(goal)
                                }
                            }

                    // Any one of the three tests keeps the beat.
                    titleMatch || descMatch || goalMatch
                }
        // The filtered list is forwarded even when it is empty, so downstream always sees the
        // latest result.
        downstream.emit(filtered)
    }
}
