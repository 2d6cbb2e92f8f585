/*
 * Computes a sort key for an item: kind 0 treats it as a NordezaDataObject ranked by
 * SearchViewModel, and any other kind as a BeatListItem ranked by BeatListViewModel.
 */
package app.nordeza

import adapters.BeatListItem
import androidx.lifecycle.ViewModel
import com.project.rbxproject.Data.NordezaDataObject

/**
 * Sort key: the lowest match rank of an item for the query.
 */
public class MinSortKeyFunction(
    public val owner: ViewModel,
    public val query: String,
    public val target: Any,
    public val kind: Int,
) : (Any) -> Int {

    /**
     * A smaller ordinal sorts earlier, e.g. ranks with ordinals 2 and 0 give key 0; minOf throws
     * NoSuchElementException when matchesFor returns no matches.
     */
    public override fun invoke(item: Any): Int = if (kind == 0) {
        (owner as SearchViewModel).matchesFor(item as NordezaDataObject, query, target as SearchKeywords)
            .minOf { it.ordinal }
    } else {
        (owner as BeatListViewModel).matchesFor(item as BeatListItem, query, target as SearchQuery)
            .minOf { it.ordinal }
    }
}
