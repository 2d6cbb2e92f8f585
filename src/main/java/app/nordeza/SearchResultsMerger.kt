/*
 * Takes title, tag and description hits for one search and keeps the first item seen per id, with
 * title hits first. It sorts them and writes the count, searching flag and results to view model
 * state, then logs an analytics event only when the filter text has changed.
 */
package app.nordeza

import com.project.rbxproject.Data.NordezaDataObject

/**
 * Merges title, tag and description results without duplicates, ranks them
 * and publishes the outcome to the view model.
 */
public class SearchResultsMerger(
    public val viewModel: SearchViewModel,
    public val filter: String,
    public val query: String,
    public val filterText: SearchKeywords
) : suspend (List<NordezaDataObject>, List<NordezaDataObject>, List<NordezaDataObject>) -> List<NordezaDataObject> {
    public override suspend fun invoke(
        titleResults: List<NordezaDataObject>,
        tagResults: List<NordezaDataObject>,
        descriptionResults: List<NordezaDataObject>
    ): List<NordezaDataObject> {
        var mergedList: List<NordezaDataObject>
        // Keyed by getId(), so an item found by both title and tag is kept once, in its title
        // position.
        val seen = HashSet<Any?>()
        val unique: MutableList<NordezaDataObject> = ArrayList()

        for (item in titleResults) {
            if (seen.add(item.getId())) {
                unique.add(item)
            }
        }

        for (item in tagResults) {
            if (seen.add(item.getId())) {
                unique.add(item)
            }
        }

        for (item in descriptionResults) {
            if (seen.add(item.getId())) {
                unique.add(item)
            }
        }

        // The lowest match rank comes first. On ties, items with a nonzero beatFrequency go first,
        // because false sorts before true, and the stable sort keeps merge order for equal items.
        val sorted = unique.sortedWith(
            compareBy<NordezaDataObject>(
                MinSortKeyFunction(viewModel, query, filterText, 0),
                ZeroBeatFilter
            )
        )

        viewModel.resultCount.value = sorted.size
        viewModel.isSearching.value = false
        viewModel.searchResults.value = sorted
        // lastSearchQuery stores filter, not query, so repeating the same filter sends no second
        // event.
        if (filter != viewModel.lastSearchQuery) {
            viewModel.lastSearchQuery = filter
            val pairs = arrayOf<Pair<String, Any>>(
                Pair("search_surface", "library"),
                Pair("search_query", filter),
                Pair("results_count", sorted.size),
                Pair("had_results", sorted.isNotEmpty())
            )
            val props = mapOf(*pairs)
            viewModel.mixpanel.i("content_searched", props)
        }
        mergedList = sorted
        return mergedList
    }
}
