/*
 * Reloads the nordeza list through the repository's server refresh and emits the items whose
 * title, description or category name contain the query, ignoring case.
 */
package app.repository

import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles the nordeza search filter operation.
 */
internal class NordezaSearchFilter(
    private val query: String,
    private val source: RecommendationRepository
) {
    suspend operator fun invoke(collector: FlowCollector<List<NordezaDataObject>>) {
        // Get the latest nordeza list
        val serverBrainwaves = source.refreshFromServer()
        
        // Both sides are lowercased, so a query of "Alpha" matches a title of "deep alpha waves".
        val lowercaseQuery = query.lowercase()
        val filteredBrainwaves = serverBrainwaves.filter {
            it.title.lowercase().contains(lowercaseQuery) ||
                it.description.lowercase().contains(lowercaseQuery) ||
                it.categoryName.lowercase().contains(lowercaseQuery)
        }
        // Exactly one list is emitted per call, and it is empty when nothing matches.
        collector.emit(filteredBrainwaves)
    }
}
