/*
 * Suspending three-argument callback whose id picks the behaviour: 0 bundles its inputs into a
 * Triple, and any other id reorders a quote list.
 */
package app.ui.callbacks

import app.audio3.DownloadStatus
import app.sound.model.Quote
import kotlinx.coroutines.CoroutineScope

class ItemPartitionCoroutine(val id: Int) : suspend (Any?, String?, Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(p1: Any?, p2: String?, p3: Any?): Any =
        when (id) {
            // The casts throw if p1 is not a Pair or p3 is not a DownloadStatus, while p2 may be
            // null.
            0 -> Triple(p1 as Pair<*, *>, p2, p3 as DownloadStatus)
            else -> {
                val quotes = p1 as List<Quote>
                val unsyncedQuoteIds = p3 as List<String>
                // Excludes the quote whose id equals p2, so quotes a, b, c with p2 = b and
                // unsynced ids [c] yield [c, a].
                val alreadyPlaying = quotes.filter { obj -> obj.quoteId != p2 }
                val base = unsyncedQuoteIds.toSet()
                val mapped = alreadyPlaying.filter { obj -> base.contains(obj.quoteId) }
                val partition = alreadyPlaying.filter { obj -> !base.contains(obj.quoteId) }
                // Matching items come first, in the comparator's order, followed by the rest.
                mapped.sortedWith(OrderComparator(6, unsyncedQuoteIds)) + partition
            }
        }
}
